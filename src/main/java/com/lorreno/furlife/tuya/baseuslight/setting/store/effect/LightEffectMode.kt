/*
 * Defines the fixed set of light effect modes and pairs each device mode string with a display
 * string resource and an icon. format2EffectMode turns a stored mode string back into an entry and
 * falls back to DISCO when nothing matches.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

enum class LightEffectMode(val mode: String,
                           @StringRes val textRes: Int,
                           @DrawableRes val icon: Int,
                           val canEditEffect: Boolean = true) {

    DISCO(mode = "disco",
            textRes = R.string.effect_disco,
            icon = R.drawable.ic_effect_disco),
    FLOW("flow",
            textRes = R.string.effect_flow,
            icon = R.drawable.ic_effect_flow),
    HEARTBEAT("heartbeat",
            textRes = R.string.effect_heart_beat,
            icon = R.drawable.ic_effect_heartbeat),
    ROMANTIC("romantic",
            textRes = R.string.effect_romantic,
            icon = R.drawable.ic_effect_romantic),
    SUNRISE("sunrise",
            textRes = R.string.effect_sun_rise,
            icon = R.drawable.ic_effect_sunrise),
    SUNSET("sunset",
            textRes = R.string.effect_sunset,
            icon = R.drawable.ic_effect_sunset),
    CANDLELIGHT("candlelight",
            textRes = R.string.effect_candle_light,
            icon = R.drawable.ic_effect_candlelight),
    REMINDER("reminder",
            textRes = R.string.effect_reminder,
            icon = R.drawable.ic_effect_reminder),
    FROZEN("frozen",
            textRes = R.string.effect_frozen,
            icon = R.drawable.ic_effect_frozen),
    /**
     * SCREEN and MUSICAL are the only entries that set canEditEffect to false; all the others keep
     * the default of true.
     */
    SCREEN("screen",
            textRes = R.string.effect_screen,
            icon = R.drawable.ic_effect_screen, canEditEffect = false),
    MUSICAL("musical",
            textRes = R.string.effect_musical,
            icon = R.drawable.ic_effect_musical, canEditEffect = false),
    CUSTOM("custom",
            textRes = R.string.effect_custom,
            icon = R.drawable.ic_effect_custom);

    /**
     * Looked up through getString with textRes on each access rather than stored in the enum.
     */
    val effectDisplayName: String
        get() = getString(textRes)

    companion object {
        fun format2EffectMode(mode: String): LightEffectMode {
            var effectMode = DISCO

            LightEffectMode.values().forEach { value ->
                if (value.mode == mode) {
                    effectMode = value
                    // return@forEach ends only the current lambda call, so the scan runs over
                    // every value; the mode strings are distinct, so at most one entry matches.
                    // For example, "flow" gives FLOW, and an unknown string such as "xyz" leaves
                    // the DISCO default.
                    return@forEach
                }
            }
            return effectMode
        }
    }
}
