/*
 * Merges several single-dp ops into one JSON object keyed by dpId; a later op with a duplicate
 * dpId overwrites the earlier value.
 */
package com.lorreno.connection.api.handle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class MultiOpWrapper(private val ops: MutableList<out SingleLightOp>) : LightOp {

    /**
     * Kept across calls, so keys from an earlier obtainOps stay in later output.
     */
    private val json = JSONObject()

    override fun obtainOps(): String {
        ops.forEach {
            json[it.dpId] = it.buildDpValue()
        }
        return JSON.toJSONString(json)
    }
}
