package com.lorreno.furlife.smartlock.data

import com.lorreno.furlife.smartlock.record.data.LockRecordDO
import io.reactivex.Single

/**
 * Server side of one smart lock: ciphers for the BLE keys, and its lock/unlock log.
 */
interface ISmartLockRepo {
    /**
     * Emits the cipher for the random key the lock gave.
     */
    fun getUnlockKey(randomKey: String): Single<String>
    fun getLockKey(randomKey: String): Single<String>
    /**
     * Both log calls emit the created_at time of the new entry.
     */
    fun logUnlock(): Single<Long>
    fun logLock(): Single<Long>
    /**
     * Emits the entries in the order the server lists them.
     */
    fun getLockLogs(): Single<List<LockRecordDO>>
}
