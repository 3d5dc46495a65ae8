/*
 * Retrofit endpoints for posting a found device and listing found devices, each returning a single
 * NetResult-wrapped response.
 */
package com.lorreno.furlife.cloudfound.data

import com.lorreno.usuallib.net.NetResult
import com.lorreno.usuallib.net.ResultData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CloudFoundService {

    /**
     * Both path segments come from the arguments, and the location goes in the request body.
     */
    @POST("found/{deviceType}/{deviceIdentifier}")
    fun postFoundDevice(
            @Path("deviceType") deviceType: String,
            @Path("deviceIdentifier") deviceIdentifier: String,
            @Body body: FoundBody): Single<NetResult<ResultData>>

    @GET("found/devices")
    fun getFoundList(): Single<NetResult<List<MacDO>>>
}
