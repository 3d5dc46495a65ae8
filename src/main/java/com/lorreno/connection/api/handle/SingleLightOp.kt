/*
 * Base for an op that sets one dp: obtainOps serializes a one-key object mapping dpId to the
 * subclass's value.
 */
package com.lorreno.connection.api.handle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * 单个灯泡操作抽象
 *
 */
abstract class SingleLightOp(val dpId: String) : LightOp {

    private val json = JSONObject()

    override fun obtainOps(): String {
        json[dpId] = buildDpValue()
        return JSON.toJSONString(json)
    }

    /**
     * Called on every obtainOps call, so the value is rebuilt on each send.
     */
    abstract fun buildDpValue(): Any
}
