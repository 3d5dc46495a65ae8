/*
 * Sends a raw brightness on data point 22, clamped to 10..1000.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class BrightOp(private val brightIntValue: Int) : SingleLightOp(DP) {

    companion object {

        const val DP = "22"
    }

    override fun buildDpValue(): Any = brightIntValue.toBrightAvailable()

    /**
     * Reverses the level mapping. For 500, 500/125 = 4. Anything below 125 gives 0, which is
     * clamped up to level 1.
     */
    fun toBrightLevel(): Int = (brightIntValue / 0x7D).toBrightLevel()
}
