/*
 * Creates the smart lock service from the shared Net instance and exposes its three calls as
 * Observables, each passed through mapResult first.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.api.mapResult
import com.lorreno.furlife.smartlock.data.ShareLogDO
import com.lorreno.furlife.smartlock.data.SmartLockService
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import com.lorreno.usuallib.net.Net
import io.reactivex.Observable

class SmartLockDeviceShareRepo : ISmartLockDeviceShareRepo {

    private val smartLockService: SmartLockService = Net.instance.create(SmartLockService::class.java)

    override fun getDeviceShareData(deviceId: String): Observable<List<ShareLogDO>> {
        return smartLockService.getDeviceShareData(deviceId).mapResult().toObservable()
    }

    override fun startShare(deviceId: String, smartLockShareInfo: SmartLockShareInfo): Observable<ShareLogDO> {
        return smartLockService.startShare(deviceId, smartLockShareInfo).mapResult().toObservable()
    }

    override fun stopShare(shareId: String): Observable<Boolean> {
        // Emits only the response's result flag; the bundle drops the share from its cache on any
        // emitted value, true or false.
        return smartLockService.stopShare(shareId).mapResult().map { it.result }.toObservable()
    }

}
