/*
 * Settings operations for a headset tag device. onPostCreate keeps the device, builds a
 * CommonSettingBundle for it and starts syncing its photo. Image, name and removal then delegate
 * to that bundle, while the battery comes straight from the device.
 */
package com.lorreno.furlife.headsettag.setting

import android.annotation.SuppressLint
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.setting.devicesetting.common.CommonSettingBundle
import com.lorreno.furlife.util.transformers.Transformers
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

/**
 * Settings facade for a single BaseusTagDevice. It is usable only after onPostCreate has run.
 */
class BaseusTagSettingsBundleImpl : IBaseusTagSettingsBundle, KoinComponent {
  private val deviceBundle: IDeviceBundle by inject()
  /**
   * Both are set in onPostCreate, and the cast there throws ClassCastException when it is given
   * any other device type.
   */
  private lateinit var device: BaseusTagDevice
  private lateinit var commonSettingBundle: CommonSettingBundle

  @SuppressLint("CheckResult")
  override fun onPostCreate(device: IDevice) {
    super.onPostCreate(device)
    val baseusTagDevice = device as BaseusTagDevice
    this.device = baseusTagDevice
    commonSettingBundle = CommonSettingBundle(device, deviceBundle)
    // The photo sync runs in the background and no disposable is kept for it; its result and
    // errors only reach the log.
    commonSettingBundle.getAndSyncDevicePhoto(baseusTagDevice.deviceDO.avatar)
      .compose(Transformers.async())
      .subscribe(
        { Logger.d(it) },
        { Logger.e(it.message ?: "") }
      )
  }

  override fun obtainBatteryPercent(): Observable<Pair<Int, Int>> {
    // Each battery reading becomes a (left, right) pair: left 80 and right 65 gives Pair(80, 65).
    return device.obtainBatteryStream().map { Pair(it.leftBattery, it.rightBattery) }
  }

  override fun setDeviceImage(imageFile: File): Single<Boolean> {
    return commonSettingBundle.setDeviceImage(imageFile)
  }

  override fun setDeviceName(name: String): Completable {
    return commonSettingBundle.setDeviceName(name)
  }

  override fun removeDevice(): Completable {
    return commonSettingBundle.removeDevice(device)
  }
}
