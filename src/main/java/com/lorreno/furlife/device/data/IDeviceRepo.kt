/*
 * Contract for device data: every method returns a Single except getDevice, which reads local
 * storage synchronously and returns null for an unknown id.
 */
package com.lorreno.furlife.device.data

import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File

interface IDeviceRepo {
    fun syncAllDevice(): Single<List<DeviceDO>>
    fun listAllLocalDevice(): Single<List<DeviceDO>>
    fun createDevice(deviceDetail: DeviceDetail): Single<DeviceDO>
    fun updateDevice(deviceDO: DeviceDO): Single<DeviceDO>
    /**
     * Emits the server's result flag.
     */
    fun removeDevice(deviceId: String): Single<Boolean>
    fun getDevice(deviceId: String): DeviceDO?
    fun uploadDevicePhoto(imageFile: File): Single<UploadFileResult>
    fun getDevicePhoto(fileId: String): Single<ResponseBody>
    fun checkDevice(mac: String, type: String): Single<Boolean>
}
