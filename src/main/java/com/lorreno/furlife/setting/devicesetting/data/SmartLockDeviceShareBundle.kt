/*
 * Keeps an in-memory map of a smart lock's share logs, keyed by share id, and signals listeners
 * when it changes. onPostCreate must run first, because it binds the device that every repository
 * call uses and starts the first fetch. A fetch replaces the whole map, a started share is
 * inserted and a stopped share is removed, each only when the repository emits.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.annotation.SuppressLint
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.smartlock.data.ShareLogDO
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class SmartLockDeviceShareBundle : ISmartLockDeviceShareBundle {

    private lateinit var device: SmartLockDevice

    private val repo: SmartLockDeviceShareRepo = SmartLockDeviceShareRepo()

    private val shareMap: MutableMap<String, ShareLogDO> = mutableMapOf()
    /**
     * Carries no data, only a change signal, and late subscribers miss earlier signals.
     */
    private val shareChangedStream: PublishSubject<Any> = PublishSubject.create()

    @SuppressLint("CheckResult")
    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        this.device = device as SmartLockDevice

        fetchShareLog()
    }

    /**
     * Runs on the io scheduler and ends once device.lifecycle emits; errors become an empty list,
     * so a failed fetch leaves shareMap unchanged.
     */
    private fun fetchShareLog() {
        getDeviceShareData(device.deviceId)
            .subscribeOn(Schedulers.io())
            .takeUntil(device.lifecycle)
            .onErrorReturnItem(mutableListOf())
            .subscribe()
    }

    override fun getDeviceShareData(deviceId: String): Observable<List<ShareLogDO>> {
        // Always queries the bound device; the argument is not used.
        return repo.getDeviceShareData(device.deviceId)
            .doOnNext { refreshAllShareLog(it) }
    }

    private fun refreshAllShareLog(shareLogs: List<ShareLogDO>) {
        shareMap.clear()
        // A log with a null shareId throws here, and logs sharing an id keep only the last one.
        shareLogs.forEach { shareMap[it.shareId!!] = it }

        shareChangedStream.onNext(Any())
    }

    override fun startShare(smartLockShareInfo: SmartLockShareInfo): Observable<ShareLogDO> {
        return repo.startShare(device.deviceId, smartLockShareInfo)
            .doOnNext { addShareInfo(it) }
    }

    private fun addShareInfo(shareLogDO: ShareLogDO) {
        shareMap[shareLogDO.shareId!!] = shareLogDO
        shareChangedStream.onNext(Any())
    }

    override fun stopShare(shareId: String): Observable<Boolean> {
        return repo.stopShare(shareId)
            .doOnNext { removeShareLog(shareId) }
    }

    private fun removeShareLog(shareId: String) {
        shareMap.remove(shareId)
        shareChangedStream.onNext(Any())
    }

    /**
     * With now at 900, logs expiring at 500 and 1000 give true; a null expiredAt never counts.
     */
    override fun isSharingToOther(): Boolean {
        val currentTime = System.currentTimeMillis()

        for (shareLog in shareMap.values) {
            val expiredAt = shareLog.expiredAt
            if (expiredAt != null && expiredAt > currentTime) {
                return true
            }
        }

        return false
    }

    override fun shareChangedStream(): Observable<Any> {
        return shareChangedStream.hide()
    }

}
