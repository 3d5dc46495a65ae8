/*
 * Declares the Retrofit endpoints for devices, device images and disconnection locations, with
 * paths relative to the client's base URL. Every call except getDevicePhoto wraps its payload in
 * NetResult, which the repository unwraps with mapResult. getDevicePhoto returns the raw
 * ResponseBody.
 */
package com.lorreno.furlife.device.data

import com.lorreno.furlife.locate.data.LastLocateDO
import com.lorreno.usuallib.net.NetResult
import com.lorreno.usuallib.net.ResultData
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceService {
    /**
     * apiVersion=v4 is sent as a fixed query parameter, and only on the list call.
     */
    @GET("devices?apiVersion=v4")
    fun getDevices(): Single<NetResult<List<DeviceDO>>>

    @PUT("devices/{deviceId}")
    fun updateDevice(@Path("deviceId") deviceId: String, @Body body: DeviceDO): Single<NetResult<DeviceDO>>

    @GET("devices/{deviceId}/disconnections")
    fun getLastLocation(@Path("deviceId") deviceId: String): Single<NetResult<LastLocateDO>>

    @POST("devices/{deviceId}/disconnections")
    fun postLastLocation(@Path("deviceId") deviceId: String, @Body lastLocateDO: LastLocateDO): Single<NetResult<LastLocateDO>>

    @DELETE("devices/{deviceId}")
    fun removeDevice(@Path("deviceId") deviceId: String): Single<NetResult<ResultData>>

    @POST("devices")
    fun createDevice(@Body body: DeviceDetail): Single<NetResult<DeviceDO>>

    @POST("images")
    fun uploadDevicePhoto(@Body body: UploadFileInfo): Single<NetResult<UploadFileResult>>

    /**
     * Downloads use the file/ path, while uploads go to images.
     */
    @GET("file/{fileId}")
    fun getDevicePhoto(@Path("fileId") fileId: String): Single<ResponseBody>

    /**
     * Sends the type and identifier pair; the repository reads only the result flag from the
     * reply.
     */
    @POST("devices/check")
    fun checkDevice(@Body body: InternalDevices): Single<NetResult<ResultData>>
}
