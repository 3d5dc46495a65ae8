/*
 * Counterpart of SwitchOffOp on "20" that always sends true.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

object SwitchOnOp : SingleLightOp("20") {
    override fun buildDpValue(): Any {
        return true
    }
}
