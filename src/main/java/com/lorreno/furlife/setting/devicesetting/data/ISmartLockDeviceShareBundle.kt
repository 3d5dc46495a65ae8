/*
 * Smart lock sharing tied to the device lifecycle. It queries a device's share records, starts or
 * stops a share, and observes a stream signalling that sharing changed.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.smartlock.data.ShareLogDO
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import io.reactivex.Observable

interface ISmartLockDeviceShareBundle : IDeviceLifecycle {
    fun isSharingToOther(): Boolean
    fun getDeviceShareData(deviceId: String): Observable<List<ShareLogDO>>
    fun shareChangedStream(): Observable<Any>
    fun startShare(smartLockShareInfo: SmartLockShareInfo): Observable<ShareLogDO>
    fun stopShare(shareId: String): Observable<Boolean>
}
