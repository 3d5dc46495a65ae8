/*
 * Defines the device collection and its server operations. These cover lookup by mac or deviceId,
 * creating, updating, removing and checking devices, uploading and fetching photos, a full sync
 * and an observable device list, all exposed as Rx types.
 */
package com.lorreno.furlife.device

import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.DeviceDetail
import com.lorreno.furlife.device.data.UploadFileResult

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

import okhttp3.ResponseBody

interface IDeviceBundle {
    fun contains(mac: String): Single<Boolean>
    fun find(mac: String): Single<IDevice>

    /**
     * Creation takes a DeviceDetail, while createAndAddDevice below takes a DeviceDO.
     */
    fun createDevice(deviceDetail: DeviceDetail): Completable
    fun updateDevice(device: IDevice): Completable
    fun removeDevice(device: IDevice): Completable
    fun checkDevice(mac: String, type: String): Single<Boolean>

    fun uploadDevicePhoto(imageFile: File): Single<UploadFileResult>
    fun getDevicePhoto(fileId: String): Single<ResponseBody>

    fun syncAllDevice(): Completable

    fun createAndAddDevice(deviceDO: DeviceDO): Completable
    fun observeListAll(): Observable<List<IDevice>>
    /**
     * Returns synchronously and non-null, unlike find, which wraps its result in a Single.
     */
    fun currentDevice(mac: String): IDevice
    fun findDevice(deviceId: String): IDevice?
    fun findDeviceStream(deviceId: String): Maybe<IDevice>
}
