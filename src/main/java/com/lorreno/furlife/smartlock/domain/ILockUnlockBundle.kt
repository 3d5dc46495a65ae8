/*
 * Lock control contract: lock commands return nothing, so results show up on the lock-state and
 * error-state Observables, while isLocked answers synchronously.
 */
package com.lorreno.furlife.smartlock.domain

import com.lorreno.furlife.device.IDeviceLifecycle
import io.reactivex.Observable

interface ILockUnlockBundle : IDeviceLifecycle {
    fun lock()
    fun unlock()
    fun toggleLockUnlock()
    fun isLocked(): Boolean
    fun obtainLockStateStream(): Observable<LockStatus>
    fun obtainLockErrorStateStream(): Observable<LockErrorStatus>
}
