/*
 * Lists the light scene effects, each with a display string resource, a stored code and a cap on
 * how many colors it takes. The companion splits them into the seven normal effects and the two
 * sensor effects. It also turns a stored code or a shown text back into an entry, and falls back
 * to SINGLE when nothing matches.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString

/**
 *<pre>
 *     desc   : 灯光情景的模式
 *</pre>
 */
enum class LightSceneEffectMode(
    @StringRes
    val textRes: Int,
    val maxColorCount: Int,
    val mode: String,
) {
    /**
     * These two have a color cap of 0 and are the only entries that valuesForSensorEffect returns.
     */
    COLOR(R.string.light_effect_color_sensor, 0, "color"),
    MUSICAL(R.string.light_effect_voice_sensor, 0, "voice"),
    SINGLE(R.string.light_effect_single, 1, "single"),
    FLASH(R.string.light_effect_flash, 7, "flash"),
    JUMP(R.string.light_effect_jump, 7, "jump"),
    FLOW(R.string.light_effect_flow, 7, "flow"),
    BREATH(R.string.light_effect_breath, 7, "breath"),
    /**
     * The stored codes "bright" and "darken" differ from the entry names, so lookups must use
     * mode, not name.
     */
    GRADUALLYBRIGHT(R.string.light_effect_gradually_bright, 1, "bright"),
    GRADUALLYDARKEN(R.string.light_effect_gradually_darken, 1, "darken");

    companion object {
        /**
         * 基础的灯光模式
         */
        fun valuesForNormalEffect(): List<LightSceneEffectMode> {
            return listOf(
                SINGLE,
                FLASH,
                JUMP,
                FLOW,
                BREATH,
                GRADUALLYBRIGHT,
                GRADUALLYDARKEN
            )
        }

        /**
         * 音乐律动和颜色律动
         */
        fun valuesForSensorEffect(): List<LightSceneEffectMode> {
            return listOf(COLOR, MUSICAL)
        }

        /**
         * An unknown code such as "xyz" falls back to SINGLE, the same result as the real code
         * "single".
         */
        fun format2EffectMode(mode: String): LightSceneEffectMode {
            values().forEach {
                if (it.mode == mode)
                    return it
            }
            return SINGLE
        }

        fun formatStr2EffectMode(text: String): LightSceneEffectMode {
            values().forEach {
                if (getString(it.textRes) == text)
                    return it
            }
            return SINGLE
        }
    }

    val effectDisplayName: String get() = getString(textRes)

    /**
     * Only the two gradual effects return true; every other entry returns false.
     */
    fun hasColourDuration(): Boolean {
        return this == GRADUALLYDARKEN || this == GRADUALLYBRIGHT
    }
}
