/*
 * Declares the reactive contract for one light: streams of dp updates and online state, a one-shot
 * fetch of device extras, and Completable commands for renaming, sending ops and removal.
 */
package com.lorreno.connection.api.handle

import com.alibaba.fastjson.JSONObject

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ITuyaLight {

    /**
     * 通过dps字段，获取对应的信息
     */
    fun observeDpUpdate(): Observable<JSONObject>


    fun observeIsLightOnline(): Observable<Boolean>

    /**
     * 更新灯泡名字
     */
    fun updateName(newName: String): Completable

    /**
     * 发送数据操作
     */
    fun sendOp(op:LightOp): Completable


    fun observeExtraDO() : Single<TuyaDeviceExtraDO>

    fun remove() : Completable

}
