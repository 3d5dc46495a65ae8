/*
 * Tracks a smart lock's share status together with its latest lock time, and publishes both
 * through a BehaviorSubject that replays the newest value to late subscribers. onPostCreate must
 * run first, because it binds the device and repo. For a device shared from another user it
 * publishes the unauthorized time once. Otherwise it seeds a zero lock time, loads the newest
 * lock-type log and re-posts on share changes. postLastLockTime picks MySharingDevice or MyDevice,
 * and lock logging feeds its result back through it.
 */
package com.lorreno.furlife.smartlock.domain

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.smartlock.data.ISmartLockRepo
import com.lorreno.furlife.smartlock.data.SmartLockRepo
import com.lorreno.furlife.smartlock.data.TYPE_LOCK
import com.lorreno.furlife.smartlock.record.data.LockRecordBO
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class LockLastBundle : ILockLastBundle {

    /**
     * Both lateinit fields are set only in onPostCreate, so calling any repo-backed method before
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var smartLockDevice: SmartLockDevice
    private lateinit var smartLockRepo: ISmartLockRepo

    private val deviceShareStatusStream = BehaviorSubject.create<DeviceShareStatus>()

    override fun onPreCreate(device: IDevice) {
        super<ILockLastBundle>.onPreCreate(device)
    }

    override fun onPreDestroy(device: IDevice) {
        super<ILockLastBundle>.onPreDestroy(device)
    }

    override fun onPostCreate(device: IDevice) {
        super<ILockLastBundle>.onPostCreate(device)

        smartLockDevice = device as SmartLockDevice
        smartLockRepo = SmartLockRepo(device)

        // The sharee path emits a single value and never loads logs or subscribes to share
        // changes.
        if (smartLockDevice.isSharedFromOther()) {
            initUnauthorizedTime()
        } else {
            initLastLockTime()
            watchShareChanged()
        }
    }

    override fun onPostDestroy(device: IDevice) {
        super<ILockLastBundle>.onPostDestroy(device)
    }

    private fun initLastLockTime() {

        // Set 0 as temporary time value
        deviceShareStatusStream.onNext(DeviceShareStatus.MyDevice(0))

        // The lock-type logs are sorted in natural order and the last (newest) is taken; an empty
        // list throws and, like any fetch error, falls back to 0.
        smartLockRepo.getLockLogs()
            .flatMapObservable { list -> Observable.fromIterable(list) }
            .filter { lockLog -> TYPE_LOCK == lockLog.type }
            .toSortedList()
            .map { list -> list.last().created_at }
            .onErrorReturnItem(0)
            .takeUntil(smartLockDevice.lifecycle.ignoreElements())
            .subscribeOn(Schedulers.io())
            .subscribe { lastLockTime ->
                postLastLockTime(lastLockTime)
            }
    }

    private fun initUnauthorizedTime() {
        val unauthorizedTime = smartLockDevice.getUnauthorizedTime()
        deviceShareStatusStream.onNext(
            DeviceShareStatus.ShareeDevice(
                unauthorizedTime,
                smartLockDevice.getSharedByUserName()
            )
        )
    }

    private fun postLastLockTime(time: Long) {
        // This guard keeps lock-time updates from replacing a sharee's status.
        if (smartLockDevice.isSharedFromOther()) {
            return
        }

        if (smartLockDevice.isSharingToOther()) {
            deviceShareStatusStream.onNext(DeviceShareStatus.MySharingDevice(time))
        } else {
            deviceShareStatusStream.onNext(DeviceShareStatus.MyDevice(time))
        }
    }

    private fun watchShareChanged() {
        smartLockDevice.deviceShareBundle.shareChangedStream()
            .subscribe {
                performShareLogChanged()
            }
    }

    private fun performShareLogChanged() {
        // The subject replays its last emission, so a share change re-posts the cached time under
        // the new state; for example, MyDevice(500) becomes MySharingDevice(500) once sharing to
        // others starts.
        if (deviceShareStatusStream.hasValue()) {
            postLastLockTime(deviceShareStatusStream.value!!.timeCache)
        }
    }

    override fun getLockLogs(): Single<List<LockRecordBO>> {
        return smartLockRepo.getLockLogs()
            .flatMapObservable { list -> Observable.fromIterable(list) }
            .map { lockLog -> LockRecordBO(lockLog) }
            .toList()
    }

    override fun obtainDeviceShareStatus(): Observable<DeviceShareStatus> {
        return deviceShareStatusStream.hide()
    }

    override fun postLockLog() {
        smartLockRepo.logLock()
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // The Long that logLock succeeds with becomes the new last lock time, and it is
                // pushed through the same sharing check.
                postLastLockTime(it)
            }
            .takeUntil(smartLockDevice.lifecycle.ignoreElements())
            .subscribe()
    }

    /**
     * This records through logUnlock; an unlock does not change the last lock time.
     */
    override fun postUnlockLog() {
        smartLockRepo.logUnlock()
            .subscribeOn(Schedulers.io())
            .takeUntil(smartLockDevice.lifecycle.ignoreElements())
            .subscribe()
    }
}
