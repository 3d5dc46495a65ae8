/*
 * Built with "21", its value is the chosen WorkMode string passed unchanged, so Music gives
 * "Music".
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.SingleLightOp

class WorkModeOp(private val workMode: WorkMode) : SingleLightOp("21") {
    override fun buildDpValue(): Any {
        return workMode.workModeStr
    }
}
