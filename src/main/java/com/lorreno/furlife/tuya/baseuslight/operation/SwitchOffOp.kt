/*
 * Singleton op built with "20" whose value is always false.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

object SwitchOffOp : SingleLightOp("20") {
    override fun buildDpValue(): Any {
        return false
    }
}
