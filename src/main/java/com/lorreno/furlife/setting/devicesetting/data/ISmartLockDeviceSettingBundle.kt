/*
 * Smart lock settings on top of common settings and device lifecycle. It offers synchronous
 * getters for auto-lock, battery and operability state, setters that emit the updated device
 * record, and a stream reporting whether settings are available.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import io.reactivex.Observable
import io.reactivex.Single

interface ISmartLockDeviceSettingBundle : ICommonSetting, IDeviceLifecycle {
    fun isAutoLock(): Boolean
    fun getBatteryPercent(): Int
    fun isLowBattery(): Boolean
    fun isAutoUnlockIfLowBattery(): Boolean
    fun isCanOperateDevice(): Boolean
    fun setAutoLock(autoLock: Boolean): Single<DeviceDO>
    fun setLowBatteryMode(lowBatteryMode: Boolean): Single<DeviceDO>
    fun obtainSettingAvailableStream(): Observable<Boolean>
    fun setDeviceFW(fw: String)
}
