/*
 * Lock history contract: logs arrive once through a Single, lock and unlock log posts return
 * nothing, and share status arrives as an Observable stream.
 */
package com.lorreno.furlife.smartlock.domain

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.smartlock.record.data.LockRecordBO
import io.reactivex.Observable
import io.reactivex.Single

interface ILockLastBundle : IDeviceLifecycle {
    fun getLockLogs(): Single<List<LockRecordBO>>
    fun postLockLog()
    fun postUnlockLog()

    fun obtainDeviceShareStatus(): Observable<DeviceShareStatus>
}
