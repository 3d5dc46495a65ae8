/*
 * Keeps a local copy of the user's devices in step with the device server API. Each remote call is
 * a Single, and on success doOnSuccess writes the result to HFStorage, so a failed call leaves
 * local data untouched. The default store holds the set of device ids under KEY_ALL_DEVICE. Each
 * id names its own store, which holds that DeviceDO under KEY_DEVICE. Local reads walk the id set
 * and then read each per-device store.
 */
package com.lorreno.furlife.device.data

import android.util.Base64
import com.lorreno.furlife.api.mapResult
import com.lorreno.usuallib.net.Net
import com.lorreno.usuallib.net.ResultData
import com.lorreno.usuallib.storage.HFStorage
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File

class DeviceRepoImpl : IDeviceRepo {

    companion object {
        const val KEY_ALL_DEVICE = "allDevice"
        const val KEY_DEVICE = "deviceDO"
    }

    /**
     * Built once per repository instance from the shared Net client; every remote call below goes
     * through it.
     */
    private val deviceService = Net.instance.create(DeviceService::class.java)

    override fun syncAllDevice(): Single<List<DeviceDO>> {
        // A full sync replaces the stored id set with exactly the server list, so an id missing
        // from the response drops out of listAllLocalDevice.
        return deviceService.getDevices().mapResult().doOnSuccess { deviceList -> syncAllDeviceToLocal(deviceList) }
    }

    override fun listAllLocalDevice(): Single<List<DeviceDO>> {
        // fromCallable defers the storage reads until subscription. mapNotNull skips any id whose
        // store yields no DeviceDO: ids {a, b} with only a stored give a one-element list.
        return Single.fromCallable {
            val deviceIds = HFStorage.getDefaultStore().getSet(KEY_ALL_DEVICE)
            deviceIds.mapNotNull {
                getDevice(it)
            }
        }
    }

    override fun createDevice(deviceDetail: DeviceDetail): Single<DeviceDO> {
        return deviceService.createDevice(deviceDetail).mapResult<DeviceDO>(true).doOnSuccess { ddo -> addOrUpdateDeviceToLocal(ddo) }
    }

    override fun removeDevice(deviceId: String): Single<Boolean> {
        // The local copy is removed whenever the call succeeds, even when the server's result flag
        // is false.
        return deviceService.removeDevice(deviceId).mapResult<ResultData>(true).map { it.result }.doOnSuccess { removeDeviceFromLocal(deviceId) }
    }

    override fun updateDevice(deviceDO: DeviceDO): Single<DeviceDO> {
        return deviceService.updateDevice(deviceDO.id, deviceDO).mapResult<DeviceDO>().doOnSuccess {
            addOrUpdateDeviceToLocal(it)
        }
    }

    override fun uploadDevicePhoto(imageFile: File): Single<UploadFileResult> {
        // The file is read and encoded when this method is called, not on subscribe, so the read
        // runs on the caller's thread.
        val base64Image = Base64.encodeToString(imageFile.readBytes(), Base64.DEFAULT)
        // The mime type comes from the extension: cat.png gives image/png, and a file with no
        // extension gives just image/.
        val fileInfo = UploadFileInfo(fileName = imageFile.name, mimeType = "image/" + imageFile.extension, data = base64Image)
        return deviceService.uploadDevicePhoto(fileInfo).mapResult(true)
    }

    override fun getDevicePhoto(fileId: String): Single<ResponseBody> {
        // The raw body is passed through unchanged, with no NetResult unwrapping.
        return deviceService.getDevicePhoto(fileId).flatMap {
            Single.just(it)
        }
    }

    override fun getDevice(deviceId: String): DeviceDO? {
        // Synchronous read from the per-device store; returns null when that store yields no
        // DeviceDO.
        return HFStorage.getStore(deviceId).getParcelable(KEY_DEVICE, DeviceDO::class.java)
    }

    private fun addOrUpdateDeviceToLocal(device: DeviceDO) {
        val deviceIds = HFStorage.getDefaultStore().getSet(KEY_ALL_DEVICE)
        device.id.let {
            // The id set is rewritten only when the id is new, but the device record is
            // overwritten every time.
            if (!deviceIds.contains(it)) {
                deviceIds.add(it)
                HFStorage.getDefaultStore().putSet(KEY_ALL_DEVICE, deviceIds)
            }
            HFStorage.getStore(it).put(KEY_DEVICE, device)
        }
    }

    private fun removeDeviceFromLocal(deviceId: String) {
        val deviceIds = HFStorage.getDefaultStore().getSet(KEY_ALL_DEVICE)
        if (deviceIds.contains(deviceId)) {
            deviceIds.remove(deviceId)
            HFStorage.getDefaultStore().putSet(KEY_ALL_DEVICE, deviceIds)
        }
        // The per-device store is wiped even when the id was not in the set.
        HFStorage.getStore(deviceId).clearAll()
    }

    private fun syncAllDeviceToLocal(deviceList: List<DeviceDO>) {
        val deviceIds = mutableSetOf<String>()
        deviceList.forEach {
            deviceIds.add(it.id)
            HFStorage.getStore(it.id).put(KEY_DEVICE, it)
        }
        HFStorage.getDefaultStore().putSet(KEY_ALL_DEVICE, deviceIds)
    }

    override fun checkDevice(mac: String, type: String): Single<Boolean> {
        return deviceService.checkDevice(InternalDevices(type = type, identifier = mac)).mapResult<ResultData>().map { it.result }
    }

    private fun removeAllLocalDevice() {
        // Clears the store of every id in the set, but leaves the set itself as it was.
        val localDeviceIds = HFStorage.getDefaultStore().getSet(KEY_ALL_DEVICE)
        localDeviceIds.forEach {
            HFStorage.getStore(it).clearAll()
        }
    }

}
