package com.lorreno.furlife.tuya.baseuslight.detail

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.fragment.LightDetailsMainFragmentArgs
import com.lorreno.furlife.tuya.baseuslight.setting.BaseusLightSettingActivityStarter
import com.lorreno.furlife.widget.initCommonToolbar
import com.marcinmoskala.activitystarter.argExtra

/**
 * Hosts the light's navigation graph: the detail page with its colour, effect and scene tabs, and
 * their edit pages. The tabs share the activity-scoped SharedLightSettingVM.
 */
@MakeActivityStarter
class BaseusLightDetailsActivity : AppCompatActivity() {

    @get:Arg
    var deviceId: String by argExtra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baseus_light_details)
        initCommonToolbar()

        // On a re-creation the fragment manager restores the host with its back stack.
        if (savedInstanceState == null) {
            // The device id goes in as the start arguments of the graph's first fragment.
            val navHost = NavHostFragment.create(
                R.xml.nav_baseus_light,
                LightDetailsMainFragmentArgs.Builder(deviceId).build().toBundle()
            )
            // As primary navigation fragment, the host gets system back first and pops its own
            // back stack.
            supportFragmentManager.beginTransaction()
                .replace(R.id.lightNavHostLayout, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_baseus_light_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Goes through the back handling, so an edit page resets its unsaved edits first.
            android.R.id.home -> onBackPressed()
            // Opens the settings screen for the same device id.
            R.id.action_light_setting -> BaseusLightSettingActivityStarter.start(this, deviceId)
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled items consume the event.
        return true
    }
}
