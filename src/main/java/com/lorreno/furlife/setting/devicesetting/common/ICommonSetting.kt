/*
 * Contract for device setting actions: changing the image, renaming and removal, with RxJava
 * results.
 */
package com.lorreno.furlife.setting.devicesetting.common

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

interface ICommonSetting {
    fun setDeviceImage(imageFile: File): Single<Boolean>
    fun setDeviceName(name: String): Completable
    fun removeDevice(): Completable
}
