/*
 * Carries out a device's settings actions through its IDeviceBundle: photo upload and download,
 * renaming and removal. Photos are written to the local file at device.imageUrl, either from a
 * downloaded body or from a local file. Renaming changes the device object first and restores the
 * old name if the update fails.
 */
package com.lorreno.furlife.setting.devicesetting.common

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceBundle

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.ResponseBody

open class CommonSettingBundle(
    val device: IDevice,
    val deviceBundle: IDeviceBundle
) {

    fun setDeviceImage(imageFile: File): Single<Boolean> {
        return deviceBundle
            .uploadDevicePhoto(imageFile)
            .flatMap { getAndSyncDevicePhoto(it.fileId) }
    }

    fun getAndSyncDevicePhoto(fileId: String?): Single<Boolean> {
        // A null or empty id yields false without making a request.
        if (fileId.isNullOrEmpty()) return Single.just(false)
        return deviceBundle.getDevicePhoto(fileId).map { saveDeviceAvatarAsFile(it) }
    }

    private fun saveDeviceAvatarAsFile(responseBody: ResponseBody): Boolean {
        // imageUrl is treated as a local file path, and any existing file there is overwritten.
        val deviceAvatarFile = File(device.imageUrl)
        try {
            val fos = FileOutputStream(deviceAvatarFile)
            val inputStream = responseBody.byteStream()
            inputStream.copyTo(fos)
            fos.flush()
            fos.close()
            responseBody.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    private fun saveDeviceAvatarAsFile(file: File): Boolean {
        val deviceAvatarFile = File(device.imageUrl)
        try {
            val fos = FileOutputStream(deviceAvatarFile)
            file.inputStream().copyTo(fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun setDeviceName(name: String): Completable {
        val preName = device.name
        setDeviceNameDirectly(name)
        // The name is set locally before the request so updateDevice sends it. On error the
        // previous name is put back, and the error still reaches the subscriber.
        return deviceBundle.updateDevice(device).doOnError { setDeviceNameDirectly(preName) }
    }

    private fun setDeviceNameDirectly(name: String) {
        device.setNameDirect(name)
    }

    fun removeDevice(device: IDevice): Completable {
        return deviceBundle.removeDevice(device)
    }

    fun setDeviceImageJustLocal(imageFile: File): Single<Boolean> {
        return Single.create {
            // The copy runs when the Single is subscribed, not when this method is called.
            it.onSuccess(saveDeviceAvatarAsFile(imageFile))
        }
    }
}
