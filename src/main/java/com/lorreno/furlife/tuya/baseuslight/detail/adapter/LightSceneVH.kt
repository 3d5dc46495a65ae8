/*
 * Fills one scene row from a LightSceneItem: the scene name, the effect name with its duration,
 * the awake time, the repeat text and the enable switch. The switch state is pushed before the
 * listener is attached. As a result, only later user toggles reach sceneEnableCallback, tagged
 * with the item's originMode.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneItem
import com.lorreno.furlife.util.getString

class LightSceneVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun refresh(
        lightSceneItem: LightSceneItem,
        sceneEnableCallback: ((Boolean, String) -> Unit)
    ) {
        itemView.apply {
            findViewById<TextView>(R.id.tvSceneMode).text = lightSceneItem.sceneName
            val modeName = getString(lightSceneItem.effectMode.textRes)
            // For a duration of 30, this gives 30 followed directly by the minute string, with no
            // space between.
            val duration =
                "${lightSceneItem.duration}${getString(R.string.minute)}"
            findViewById<TextView>(R.id.tvSceneEffectDuration).text = "$modeName $duration"
            findViewById<TextView>(R.id.tvSceneAwakeTime).text = lightSceneItem.awakeTimeStr
            findViewById<TextView>(R.id.tvSceneRepeat).text = lightSceneItem.repeatModeStr
            // set the switch state silently, then bind the listener for user changes
            findViewById<SilentSwitch>(R.id.switchStatus).setCheckedSilently(lightSceneItem.isSceneEnabled)
            // Replacing the listener on every bind keeps a reused holder reporting the originMode
            // of the item it now shows.
            findViewById<SilentSwitch>(R.id.switchStatus).setOnCheckedChangeListener { _, isChecked ->
                sceneEnableCallback.invoke(isChecked, lightSceneItem.originMode)
            }
        }
    }
}
