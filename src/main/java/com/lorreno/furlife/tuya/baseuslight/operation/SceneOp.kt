/*
 * Builds the full scene setting value, passing "102" to SingleLightOp, by joining the hex fields
 * of its value objects.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class SceneOp(
    private val sceneIndex: SceneIndex,
    private val awakeTime: SceneAwakeTime,
    private val repeat: SceneRepeat,
    private val autoClose: Boolean,
    private val effectHolder: EffectHolder
) : SingleLightOp("102") {
    /**
     * The field order is the index, a fixed 00, the hour and minute bytes, the repeat byte, the
     * effect duration, the auto-close byte, then the effect's mode, color, brightness and speed.
     */
    override fun buildDpValue(): Any {
        // Scene setting payload: the hex fields concatenated in the order the device expects
        return sceneIndex.indexHex + "00" + awakeTime.toHex() + repeat.toHex() + effectHolder.durationHex() +
                toAutoCloseHex(autoClose) + effectHolder.modeHex() + effectHolder.colorHex() + effectHolder.colorBrightHex() + effectHolder.changeSpeedHex()
    }

    private fun toAutoCloseHex(autoClose: Boolean): String {
        return if (autoClose) "01" else "00"
    }
}
