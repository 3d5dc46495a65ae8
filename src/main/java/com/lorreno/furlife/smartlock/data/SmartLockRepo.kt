/*
 * Fetches lock and unlock ciphers, posts lock and unlock events and reads the event log for one
 * device through SmartLockService. Each call puts device.deviceId in the request path, passes the
 * response through mapResult and then keeps only the field the caller needs.
 */
package com.lorreno.furlife.smartlock.data

import com.lorreno.furlife.api.mapResult
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.smartlock.record.data.LockRecordDO
import com.lorreno.usuallib.net.Net
import io.reactivex.Single

/**
 * The Retrofit service is created once per repo instance, and every call shares it together with
 * the device given here.
 */
class SmartLockRepo(val device: IDevice) : ISmartLockRepo {
    private val lockService: SmartLockService = Net.instance.create(SmartLockService::class.java)
    override fun getUnlockKey(randomKey: String): Single<String> {
        return lockService.getCipher(device.deviceId, RawBody(TYPE_UNLOCK, randomKey))
            .mapResult()
            .map { it.cipher }
    }

    override fun getLockKey(randomKey: String): Single<String> {
        return lockService.getCipher(device.deviceId, RawBody(TYPE_LOCK, randomKey))
            .mapResult()
            .map { it.cipher }
    }

    override fun logUnlock(): Single<Long> {
        return lockService.postLockLog(device.deviceId, TypeBody(TYPE_UNLOCK))
            .mapResult()
            .map { it.created_at }
    }

    override fun logLock(): Single<Long> {
        return lockService.postLockLog(device.deviceId, TypeBody(TYPE_LOCK))
            .mapResult()
            .map { it.created_at }
    }

    override fun getLockLogs(): Single<List<LockRecordDO>> {
        return lockService.getLockLog(device.deviceId)
            .mapResult()
    }

}
