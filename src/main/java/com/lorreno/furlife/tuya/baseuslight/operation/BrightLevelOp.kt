/*
 * Sends a brightness level on data point 22 as a raw brightness value.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class BrightLevelOp(private val brightLevel: Int) : SingleLightOp(DP) {

    companion object {

        const val DP = "22"
    }

    /**
     * Clamps the level to 1..8, then multiplies by 125. Level 4 sends 500, so the levels cover
     * 125..1000.
     */
    override fun buildDpValue(): Any = brightLevel.toBrightLevel() * 0x7D
}
