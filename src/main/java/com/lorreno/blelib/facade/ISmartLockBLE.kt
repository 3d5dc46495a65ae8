/*
 * Smart lock handler with firmware, battery and lock-state streams, lock and unlock calls that
 * take a key string, and auto-lock settings.
 */
package com.lorreno.blelib.facade

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ISmartLockBLE : IBleHandler {

    fun obtainFwStream(): Observable<String>

    fun obtainBatteryStream(): Observable<Int>

    fun obtainLockStateStream(): Observable<LockDeviceState>

    fun unlockGetKey(): Single<String>

    fun unlock(key: String): Single<Boolean>

    fun lockGetKey(): Single<String>

    fun lock(key: String): Single<Boolean>

    fun setAutoLock(needAutoLock: Boolean): Completable

    fun setAutoUnlockIfLowBattery(needAutoUnlock: Boolean): Completable

}
