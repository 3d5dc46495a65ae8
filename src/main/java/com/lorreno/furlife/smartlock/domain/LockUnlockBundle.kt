/*
 * Keeps an app-side lock status for one smart lock and runs lock and unlock commands against it.
 * onPostCreate binds the device, builds the repository and turns the device's link and lock
 * reports into lockStateStream. lock and unlock move that status through CONNECTING and then
 * LOCKING or UNLOCKING to a final state. After an unlock, an optional countdown can end in
 * AUTO_LOCKED. Both commands and the countdown share one CompositeDisposable and clear it first,
 * so starting one cancels whichever is still running. onPostCreate must run before lock, unlock or
 * toggleLockUnlock, because they read lateinit fields that it assigns.
 */
package com.lorreno.furlife.smartlock.domain

import android.annotation.SuppressLint
import com.lorreno.blelib.facade.LockDeviceState
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.smartlock.data.ISmartLockRepo
import com.lorreno.furlife.smartlock.data.SmartLockRepo
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.Toasty

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class LockUnlockBundle : ILockUnlockBundle {
    companion object {
        /**
         * The interval emits AUTO_LOCKING_COUNT + 1 ticks, so the countdown shows 5, 4, 3, 2, 1
         * and 0 before AUTO_LOCKED.
         */
        const val AUTO_LOCKING_COUNT = 5L
    }

    private lateinit var smartLockDevice: SmartLockDevice
    private lateinit var smartLockRepo: ISmartLockRepo

    /**
     * Holds the running command or countdown subscription. The device-report subscription from
     * onPostCreate is not added here; it ends with the device lifecycle instead.
     */
    private var disposables = CompositeDisposable()

    /**
     * isLocked and toggleLockUnlock read the latest value; it is null until onPostCreate emits
     * INIT.
     */
    private val lockStateStream = BehaviorSubject.create<LockStatus>()
    /**
     * Error events reach only observers already subscribed when they are emitted; they are not
     * replayed.
     */
    private val lockErrorStateStream = PublishSubject.create<LockErrorStatus>()

    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)
    }

    override fun obtainLockStateStream(): Observable<LockStatus> {
        return lockStateStream.hide()
    }

    override fun obtainLockErrorStateStream(): Observable<LockErrorStatus> {
        return lockErrorStateStream.hide()
    }

    override fun isLocked(): Boolean {
        // A missing value counts as INIT, which is not a locked state, so this returns false
        // before onPostCreate.
        val lockStatus = lockStateStream.value ?: LockStatus.INIT
        return lockStatus is LockStatus.LOCKED || lockStatus is LockStatus.AUTO_LOCKED
    }

    override fun toggleLockUnlock() {
        // Does nothing when no status exists yet; any state other than locked or unlocked becomes
        // an error event instead of a command.
        lockStateStream.value?.run {
            if (this == LockStatus.LOCKED || this == LockStatus.AUTO_LOCKED) {
                unlock()
            } else if (this == LockStatus.UNLOCKED) {
                lock()
            } else {
                handleErrorStatus(this)
            }
        }
    }

    private fun handleErrorStatus(lockStatus: LockStatus) {
        // INIT, CONNECTING, LOCKING and UNLOCKING fall through to the empty branch and emit no
        // error.
        when (lockStatus) {
            is LockStatus.KEEP_UNLOCK -> lockErrorStateStream.onNext(LockErrorStatus.NEED_CHARGE)
            is LockStatus.AUTO_LOCKING -> {
                lockErrorStateStream.onNext(LockErrorStatus.AUTO_LOCKING(lockStatus.remainTimeInSeconds))
            }
            is LockStatus.AUTO_UNLOCKED -> lockErrorStateStream.onNext(LockErrorStatus.AUTO_UNLOCKED)
            else -> {}
        }
    }

    @SuppressLint("CheckResult")
    override fun unlock() {
        disposables.clear()
        smartLockDevice.confirmConnected()
            .doOnSubscribe {
                // CONNECTING is set on subscription, and UNLOCKING is set only after the
                // connection check completes.
                performConnecting()
            }
            .doOnComplete {
                performUnlocking()
            }
            .andThen(
                smartLockDevice.getUnlockRandomKey().flatMap {
                    smartLockRepo.getUnlockKey(it)
                        .observeOn(Schedulers.io())
                }
            )
            .flatMap {
                smartLockDevice.unlock(it)
            }
            .timeout(10, TimeUnit.SECONDS)
            .compose(Transformers.async())
            .subscribe(
                {
                    // A false result means the device refused the command, so the status goes back
                    // to LOCKED.
                    if (it) {
                        performUnlockFinish()
                        postUnlockLog()
                    } else {
                        resetStatusForError(LockStatus.LOCKED)
                        Toasty.showToast(getString(R.string.unlock_failed))
                    }
                },
                {
                    resetStatusForError(LockStatus.LOCKED)
                    Toasty.showToast("${it}")
                }
            )
            .also {
                disposables.add(it)
            }
    }

    @SuppressLint("CheckResult")
    override fun lock() {
        disposables.clear()
        smartLockDevice.confirmConnected()
            .doOnSubscribe {
                performConnecting()
            }
            .doOnComplete {
                performLocking()
            }
            .andThen(
                smartLockDevice.getLockRandomKey().flatMap {
                    smartLockRepo.getLockKey(it)
                        .observeOn(Schedulers.io())
                }
            )
            .flatMap {
                smartLockDevice.lock(it)
            }
            .timeout(10, TimeUnit.SECONDS)
            .compose(Transformers.async())
            .subscribe(
                {
                    if (it) {
                        performLockFinish()
                        postLockLog()
                    } else {
                        resetStatusForError(LockStatus.UNLOCKED)
                        Toasty.showToast(getString(R.string.lock_failed))
                    }
                },
                {
                    resetStatusForError(LockStatus.UNLOCKED)
                    // A timeout gets the same generic message as a refused lock; any other error
                    // shows its own text.
                    if (it is TimeoutException) {
                        Toasty.showToast(getString(R.string.lock_failed))
                    }else{
                        Toasty.showToast("${it}")
                    }
                }
            )
            .also {
                disposables.add(it)
            }
    }

    private fun performConnecting() {
        updateLockState(LockStatus.CONNECTING)
    }

    private fun performUnlocking() {
        updateLockState(LockStatus.UNLOCKING)
    }

    private fun performLocking() {
        updateLockState(LockStatus.LOCKING)
    }

    private fun performUnlockFinish() {
        // AUTO_UNLOCKED is chosen only when both the auto-unlock-on-low-battery setting and the
        // low-battery flag are true.
        if (isLowBatteryAndAutoUnlock()) {
            updateLockState(LockStatus.AUTO_UNLOCKED)
        } else {
            updateLockState(LockStatus.UNLOCKED)
        }
        // Runs after the final unlock state is set, so the countdown then replaces UNLOCKED or
        // AUTO_UNLOCKED.
        if (isAutoLock()) {
            autoLockAfter5Seconds()
        }
    }

    private fun resetStatusForError(lockedOrUnlocked: LockStatus) {
        lockStateStream.onNext(lockedOrUnlocked)
    }

    private fun postUnlockLog() {
        smartLockDevice.lockLastBundle.postUnlockLog()
    }

    // Counts down the remaining seconds once per second, then reports the auto-locked state
    private fun autoLockAfter5Seconds() {
        // This also disposes the unlock subscription whose result led here, leaving only the
        // countdown in disposables.
        disposables.clear()
        Observable.interval(1, TimeUnit.SECONDS)
            .take(AUTO_LOCKING_COUNT + 1)
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    // t runs from 0 to 5, so the remaining time goes from 5 to 0; for example, t =
                    // 2 shows 3 seconds left.
                    performAutoLocking(AUTO_LOCKING_COUNT - t)
                }

                override fun onComplete() {
                    performAutoLockFinish()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.addAll(d)
                }

                override fun onError(e: Throwable) {
                    // On error the status shows 0 seconds left and stays there, because onComplete
                    // is not called and AUTO_LOCKED is never set.
                    performAutoLocking(0)
                }

            })
    }

    private fun performAutoLocking(remainTimeInSeconds: Long) {
        updateLockState(LockStatus.AUTO_LOCKING(remainTimeInSeconds))
    }

    private fun performLockFinish() {
        updateLockState(LockStatus.LOCKED)
    }

    private fun performAutoLockFinish() {
        updateLockState(LockStatus.AUTO_LOCKED)
    }

    private fun postLockLog() {
        smartLockDevice.lockLastBundle.postLockLog()
    }

    private fun updateLockState(lockStatus: LockStatus) {
        lockStateStream.onNext(lockStatus)
    }

    private fun update2Locked() {
        lockStateStream.value?.run {
            // A device LOCKED report moves only INIT or UNLOCKED to LOCKED. It does not overwrite
            // CONNECTING, LOCKING, AUTO_LOCKING or other states set by a command.
            if (this == LockStatus.INIT || this == LockStatus.UNLOCKED) {
                updateLockState(LockStatus.LOCKED)
            }
        }
    }

    private fun update2Unlocked() {
        lockStateStream.value?.run {
            // A report arriving during an auto-lock countdown or in AUTO_UNLOCKED leaves the
            // status unchanged.
            if (this == LockStatus.INIT || this == LockStatus.LOCKED || this == LockStatus.AUTO_LOCKED) {
                updateLockState(LockStatus.UNLOCKED)
            }
        }
    }

    private fun update2KeepUnlock() {
        // Unlike the two methods above, this applies from any state.
        updateLockState(LockStatus.KEEP_UNLOCK)
    }

    private fun update2Disconnected() {
        // Losing the link drops the status back to INIT, and toggleLockUnlock ignores INIT.
        updateLockState(LockStatus.INIT)
    }

    private fun isAutoLock() = smartLockDevice.deviceSettingBundle.isAutoLock()

    private fun isLowBatteryAndAutoUnlock(): Boolean {
        if (smartLockDevice.deviceSettingBundle.isAutoUnlockIfLowBattery()) {
            if (smartLockDevice.deviceSettingBundle.isLowBattery()) {
                return true
            }
        }
        return false
    }

    @SuppressLint("CheckResult")
    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        // INIT is emitted before the device fields are set, so lockStateStream has a value from
        // here on.
        lockStateStream.onNext(LockStatus.INIT)

        smartLockDevice = device as SmartLockDevice
        smartLockRepo = SmartLockRepo(device)
        // combineLatest emits a pair only after both the link stream and the device lock stream
        // have emitted once, then again on every change of either.
        Observables.combineLatest(
            smartLockDevice
                .obtainLinkStateBundle()
                .obtainLinkStateStream(),
            smartLockDevice
                .obtainLockStateStream()
        ).takeUntil(smartLockDevice.lifecycle)
            .subscribe {
                if (it.first == LinkStatus.CONNECTED) {
                    when (it.second) {
                        LockDeviceState.LOCKED -> update2Locked()
                        LockDeviceState.UNLOCKED -> update2Unlocked()
                        LockDeviceState.KEEP_UNLOCK -> update2KeepUnlock()
                        else -> {
                        }
                    }

                } else {
                    update2Disconnected()
                }
            }
    }

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
        // Cancels any command or countdown in flight; the device-report subscription ends through
        // takeUntil on the lifecycle.
        disposables.clear()
    }
}
