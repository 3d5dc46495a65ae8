package com.lorreno.connection.api.handle

/**
 * 灯泡发送的数据操作抽象
 */
interface LightOp {

    /**
     * 获取发送的json数据
     */
    fun obtainOps(): String
}
