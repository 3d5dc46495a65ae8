/*
 * Repository behind smart lock sharing; unlike the bundle, starting a share takes the device id
 * explicitly alongside the share info.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.smartlock.data.ShareLogDO
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import io.reactivex.Observable

interface ISmartLockDeviceShareRepo {
    fun getDeviceShareData(deviceId: String): Observable<List<ShareLogDO>>
    fun startShare(deviceId: String, smartLockShareInfo: SmartLockShareInfo): Observable<ShareLogDO>
    fun stopShare(shareId: String): Observable<Boolean>
}
