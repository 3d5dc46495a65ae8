/*
 * Shows one voice assistant guide, chosen by the type argument that the settings page passes as
 * one of the TYPE_ constants. On a first creation it puts the matching guide fragment in the
 * container; after a re-creation the fragment manager restores the fragment already there. Any
 * type other than the Google Assistant or Tmall ones, an unknown string included, gets the Alexa
 * guide.
 */
package com.lorreno.furlife.tuya.baseuslight.setting

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.guide.TuyaLightAlexaGuideFragmentStarter
import com.lorreno.furlife.tuya.baseuslight.setting.guide.TuyaLightGoogleAssistantGuideFragmentStarter
import com.lorreno.furlife.tuya.baseuslight.setting.guide.TuyaLightTmallGuideFragmentStarter
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra

/**
 * Shows the voice assistant guide picked by type.
 */
@MakeActivityStarter
class BaseusLightGuideActivity : AppCompatActivity() {

    @get:Arg
    var type: String by argExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baseus_light_guide)
        initCommonToolbar()
        setTitle(R.string.light_voice_assistant_guide)

        // Skipped when state is restored, so a new guide fragment doesn't replace the restored one
        // and its state.
        if (savedInstanceState == null) {
            val guide = when (type) {
                TYPE_GOOGLE_ASSISTANT -> TuyaLightGoogleAssistantGuideFragmentStarter.newInstance()
                TYPE_TMALL -> TuyaLightTmallGuideFragmentStarter.newInstance()
                else -> TuyaLightAlexaGuideFragmentStarter.newInstance()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.guideContainer, guide)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Values for type; the settings page passes these to BaseusLightGuideActivityStarter.start.
     */
    companion object {
        const val TYPE_ALEXA = "alexa"
        const val TYPE_GOOGLE_ASSISTANT = "google_assistant"
        const val TYPE_TMALL = "tmall"
    }
}
