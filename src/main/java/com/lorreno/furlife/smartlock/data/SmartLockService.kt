/*
 * Declares the Retrofit endpoints for a device's lock ciphers, its lock event log and its shares.
 * Each method returns a Single that emits one NetResult-wrapped body per request, and the device
 * or share id fills the path placeholder.
 */
package com.lorreno.furlife.smartlock.data

import com.lorreno.furlife.smartlock.record.data.LockRecordDO
import com.lorreno.usuallib.net.NetResult
import com.lorreno.usuallib.net.ResultData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SmartLockService {
    /**
     * RawBody carries the lock or unlock type together with the caller's random key.
     */
    @POST("devices/{deviceId}/cipher")
    fun getCipher(
        @Path("deviceId") deviceId: String,
        @Body body: RawBody
    ): Single<NetResult<CipherDO>>

    @GET("devices/{deviceId}/locker_logs")
    fun getLockLog(
        @Path("deviceId") deviceId: String
    ): Single<NetResult<List<LockRecordDO>>>

    /**
     * Uses the same path as the GET above, but the POST adds one record and responds with a single
     * LockRecordDO.
     */
    @POST("devices/{deviceId}/locker_logs")
    fun postLockLog(
        @Path("deviceId") deviceId: String,
        @Body body: TypeBody
    ): Single<NetResult<LockRecordDO>>

    @POST("devices/{deviceId}/shares")
    fun startShare(
        @Path("deviceId") deviceId: String,
        @Body smartLockShareInfo: SmartLockShareInfo
    ): Single<NetResult<ShareLogDO>>

    @DELETE("shares/{shareId}")
    fun stopShare(@Path("shareId") shareId: String): Single<NetResult<ResultData>>

    @GET("devices/{deviceId}/shares")
    fun getDeviceShareData(@Path("deviceId") deviceId: String): Single<NetResult<List<ShareLogDO>>>
}
