/*
 * Defines binding: ready2Bind emits the home id and token that apBind and bleBind expect inside
 * their options.
 */
package com.lorreno.connection.api

import io.reactivex.Single

interface ITuyaBinder {

    /**
     * AP 模式绑定设备
     */
    fun apBind(opts: APBindOpts): Single<TuyaDeviceDO>

    /**
     * 蓝牙绑定设备
     */
    fun bleBind(opts: BleBindOpts): Single<TuyaDeviceDO>

    /**
     * 预备绑定 home & token
     */
    fun ready2Bind(): Single<PreBindOpts>

}
