/*
 * Builds the value that enables or disables one scene: its index hex followed by 01 or 00, so
 * scene 2 enabled gives "0201".
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class SceneOnOffOp(
    private val sceneIndex: SceneIndex,
    private val switchOnOff: Boolean
) : SingleLightOp("104") {
    override fun buildDpValue(): Any {
        val onOffStr = if (switchOnOff) "01" else "00"
        return sceneIndex.indexHex + onOffStr
    }
}
