/*
 * Encodes an EffectHolder as the hex string for data point 101.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class LightEffectOp(private val effectHolder: EffectHolder) : SingleLightOp("101") {

    override fun buildDpValue(): Any = effectHolder.run {
        // The layout is mode (2 characters), seven colours (42), seven brightness levels (14),
        // speed (2), then duration (2).
        modeHex() + colorHex() + colorBrightHex() + changeSpeedHex() + durationHex()
    }
}
