/*
 * Declares the Retrofit endpoints for do-not-disturb zones. Listing and adding are addressed by
 * device id, while updating and deleting are addressed by zone id. Each call returns a Single of a
 * NetResult, which the repository unwraps with mapResult.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.usuallib.net.NetResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

@JvmSuppressWildcards // Retrofit refuses the wildcard Kotlin writes for the Map<String, Any?> bodies.
interface NotDisturbService {

    @GET("devices/{deviceId}/disturb_free_zones")
    fun getDndZone(
        @Path("deviceId") deviceId: String
    ): Single<NetResult<List<NotDisturbModelDO>>>

    @POST("devices/{deviceId}/disturb_free_zones")
    fun addDndZone(
        @Path("deviceId") deviceId: String,
        @Body map: Map<String, Any?>
    ): Single<NetResult<NotDisturbModelDO>>

    @PUT("disturb_free_zones/{zoneId}")
    fun updateDndZone(
        @Path("zoneId") zoneId: String,
        @Body map: Map<String, Any?>
    ): Single<NetResult<NotDisturbModelDO>>

    /**
     * The Result flag tells the caller whether to drop the zone locally.
     */
    @DELETE("disturb_free_zones/{zoneId}")
    fun deleteDndZone(
        @Path("zoneId") zoneId: String
    ): Single<NetResult<Result>>
}
