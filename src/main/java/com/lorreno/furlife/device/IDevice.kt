/*
 * Defines the contract for a single device. It carries server-side fields that share a type with a
 * DeviceDO, a per-device lifecycle stream with hooks for being added to and removed from a pool, a
 * storage handle, a settings accessor and a connection-status stream.
 */
package com.lorreno.furlife.device

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import com.lorreno.furlife.setting.devicesetting.data.AlertMode
import com.lorreno.usuallib.storage.HFStore

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface IDevice {

    //服务端通信
    val deviceId: String
    val identifier: String
    val name: String
    val firmware: String
    val alertMode: AlertMode
    val imageUrl: String
    val deviceType: DeviceType
    val internalDeviceMac: List<String>
    val rawDeviceDO: DeviceDO
    /**
     * Receives a new DeviceDO, the same type that rawDeviceDO exposes.
     */
    fun update(deviceDO: DeviceDO)
    fun setNameDirect(name: String)

    //设备专属生命周期
    fun lifecycle(): PublishSubject<Any>
    fun onPostAddInPool() //添加至池中
    fun onPostRemoveFromPool() //从池中移除

    //存储
    val hFStore: HFStore

    //配置接口
    fun obtainCommonSetting(): ICommonSetting

    //连接状态流
    fun obtainConnStatusStream(): Observable<ConnStatus>
}
