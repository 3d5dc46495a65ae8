/*
 * Pairs each scene mode with its display string resource and the raw string stored in scene data.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import androidx.annotation.StringRes
import com.lorreno.furlife.R

enum class LightSceneMode(@StringRes val text: Int, val mode: String) {
    AWAKEN(R.string.light_scene_awaken, "awaken"),
    SLEEP(R.string.light_scene_sleep, "sleep"),
    LIGHT_ALARM(R.string.light_scene_light_alarm, "alarm");

    companion object {
        /**
         * Matching is exact and case-sensitive, and unmatched input returns AWAKEN; for example,
         * "Sleep" yields AWAKEN.
         */
        fun format2SceneMode(mode: String): LightSceneMode {
            values().forEach {
                if (it.mode == mode) {
                    return it
                }
            }
            return AWAKEN
        }
    }
}
