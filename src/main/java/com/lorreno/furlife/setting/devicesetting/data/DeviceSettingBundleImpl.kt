/*
 * Manages the settings of a key-finder device. onPostCreate casts the device and builds a
 * CommonSettingBundle, then starts three subscriptions: a one-off async photo sync, a firmware
 * stream and a battery stream. The firmware stream saves each value to the device record, and the
 * battery stream caches readings in a field. Name, image and removal go to the common bundle.
 * Alert mode is changed on the device here and rolled back if the update fails. onPostCreate must
 * run before any other method, because the lateinit fields are set only there.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.annotation.SuppressLint
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.common.CommonSettingBundle
import com.lorreno.furlife.util.transformers.Transformers
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Single
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

class DeviceSettingBundleImpl : IDeviceSettingBundle, KoinComponent {
  private val deviceBundle: IDeviceBundle by inject()
  private lateinit var device: KeyFinderDevice
  private lateinit var commonSettingBundle: CommonSettingBundle
  /**
   * Starts as BATTERY_NOT_READ, so getBatteryPercent returns this sentinel until the battery
   * stream emits.
   */
  private var battery = BATTERY_NOT_READ

  override fun onPreCreate(device: IDevice) {
    super.onPreCreate(device)
  }

  @SuppressLint("CheckResult")
  override fun onPostCreate(device: IDevice) {
    super.onPostCreate(device)
    // Throws ClassCastException for any device that is not a KeyFinderDevice.
    val keyFinderDevice = device as KeyFinderDevice
    this.device = keyFinderDevice
    commonSettingBundle = CommonSettingBundle(device, deviceBundle)
    commonSettingBundle.getAndSyncDevicePhoto(keyFinderDevice.deviceDO.avatar)
      .compose(Transformers.async())
      .subscribe(
        { Logger.d(it) },
        { Logger.e(it.message ?: "") }
      )

    // Each firmware value is written to deviceDO and then saved through updateDevice. takeUntil
    // ends both streams when the device lifecycle emits.
    keyFinderDevice.obtainFwStream()
      .takeUntil(keyFinderDevice.lifecycle)
      .doOnNext { keyFinderDevice.deviceDO.firmware = it }
      .flatMapCompletable { deviceBundle.updateDevice(device) }
      .subscribe(
        { Logger.i("obtainFwStream complete") },
        { Logger.e(it, ".obtainFwStream()") }
      )

    keyFinderDevice.obtainBatteryStream()
      .takeUntil(keyFinderDevice.lifecycle)
      .subscribe(
        { battery = it },
        { Logger.e(it, ".obtainBatteryStream()") }
      )
  }

  override fun onPreDestroy(device: IDevice) {
    super.onPreDestroy(device)
  }

  override fun onPostDestroy(device: IDevice) {
    super.onPostDestroy(device)
  }

  override fun setDeviceImage(imageFile: File): Single<Boolean> {
    return commonSettingBundle.setDeviceImage(imageFile)
  }

  override fun setDeviceName(name: String): Completable {
    return commonSettingBundle.setDeviceName(name)
  }

  override fun setDeviceAlertMode(alertMode: AlertMode): Completable {
    // The old mode is kept so that doOnError can restore it. The new mode is set before
    // updateDevice so that the update sees it.
    val preMode = device.deviceDO.mode
    device.deviceDO.mode = alertMode.title
    return deviceBundle
      .updateDevice(device)
      .doOnError { device.deviceDO.mode = preMode }
  }

  override fun removeDevice(): Completable {
    return commonSettingBundle.removeDevice(device)
  }

  /**
   * Returns the last cached reading, not a fresh read.
   */
  override fun getBatteryPercent(): Int {
    return battery
  }
}
