/*
 * Sets one static colour by encoding it as a single-colour effect on data point 101.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import androidx.annotation.ColorInt
import com.lorreno.connection.api.handle.SingleLightOp

class LightColourOp(@ColorInt private val color: Int, private val bright: Int) :
    SingleLightOp("101") {

    override fun buildDpValue(): Any {
        // Passes speed 0 and duration 0. After clamping they encode as "01" and "00".
        val effectHolder = EffectHolder(EffectMode.SingleColor, listOf(color), listOf(bright), 0, 0)
        return LightEffectOp(effectHolder).buildDpValue()
    }
}
