/*
 * Connects a smart lock to the device settings screen. onPostCreate casts the device and builds a
 * CommonSettingBundle. It then starts subscriptions that keep firmware, battery level and a
 * settings-available flag current until the device lifecycle emits. Photo, name and removal calls
 * are forwarded to the common bundle, while the auto-lock and low-battery options are written to
 * the lock first and then to the local repository. onPostCreate must run before any other member,
 * since it initialises the lateinit fields they read.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.annotation.SuppressLint

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.DeviceRepoImpl
import com.lorreno.furlife.device.data.IDeviceRepo
import com.lorreno.furlife.setting.devicesetting.common.CommonSettingBundle
import com.lorreno.furlife.util.transformers.Transformers
import com.orhanobut.logger.Logger

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject

import java.io.File

import org.koin.core.KoinComponent
import org.koin.core.inject

class SmartLockDeviceSettingBundleImpl : ISmartLockDeviceSettingBundle, KoinComponent {
    private val deviceBundle: IDeviceBundle by inject()

    private lateinit var commonSettingBundle: CommonSettingBundle
    private lateinit var device: SmartLockDevice
    /**
     * Holds the last level from the battery stream; it stays BATTERY_NOT_READ until the first
     * value arrives, and the battery checks below handle that case separately.
     */
    private var battery = BATTERY_NOT_READ
    private val deviceRepo: IDeviceRepo = DeviceRepoImpl()

    /**
     * Starts at false so the screen keeps settings disabled until the link and lock state streams
     * have both emitted.
     */
    private val settingAvailableStream: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun obtainSettingAvailableStream(): Observable<Boolean> = settingAvailableStream.hide()

    @SuppressLint("CheckResult")
    public override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)

        // The cast throws ClassCastException if a device of another type is passed.
        this.device = device as SmartLockDevice
        commonSettingBundle = CommonSettingBundle(device, deviceBundle)

        commonSettingBundle.getAndSyncDevicePhoto(this.device.deviceDO.avatar)
            .compose(Transformers.async())
            .subscribe({ Logger.d(it) }, { Logger.e(it.message ?: "") })

        // Each firmware value is stored on the device record and then persisted through the device
        // bundle; takeUntil ends this subscription when the device lifecycle emits.
        this.device.obtainFwStream()
            .takeUntil(this.device.lifecycle)
            .doOnNext { device.deviceDO.firmware = it }
            .flatMapCompletable { deviceBundle.updateDevice(device) }
            .subscribe(
                { Logger.i("obtainFwStream complete") },
                { Logger.e(it, ".obtainFwStream()") })

        this.device.obtainBatteryStream()
            .takeUntil(this.device.lifecycle)
            .subscribe(
                { battery = it },
                { Logger.e(it, ".obtainBatteryStream()") })

        // combineLatest emits only after both streams have emitted once. The map ignores the
        // emitted pair and rereads the live connection and lock state. The final
        // distinctUntilChanged passes on only real changes, so false, true, true, false emits
        // false, true, false.
        val canWriteSettingsStream =
                Observables.combineLatest(
                    this.device.obtainLinkStateBundle().obtainLinkStateStream()
                            .distinctUntilChanged(),
                    this.device.lockUnlockBundle.obtainLockStateStream()
                )
                    .map { isConnectedAndWriteSettings() }
                    .distinctUntilChanged()

        canWriteSettingsStream.takeUntil(this.device.lifecycle)
                .subscribe {
                    Logger.d("can write settings $it")
                    settingAvailableStream.onNext(it)
                }
    }

    // Settings can only be written while the lock is connected and locked
    private fun isConnectedAndWriteSettings(): Boolean {
        return device.obtainLinkStateBundle().isConnected()
                &&
                device.lockUnlockBundle.isLocked()
    }

    public override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    public override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
    }

    public override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)
    }

    public override fun setDeviceImage(imageFile: File): Single<Boolean> = commonSettingBundle.setDeviceImage(imageFile)
    public override fun setDeviceName(name: String): Completable = commonSettingBundle.setDeviceName(name)
    public override fun setDeviceFW(fw: String) {
        device.deviceDO.firmware = fw
        // Persisting runs without being awaited and with empty handlers, so the caller gets
        // neither a result nor an error.
        deviceBundle.updateDevice(device).subscribe(Action {}, Consumer {})
    }
    public override fun removeDevice(): Completable = commonSettingBundle.removeDevice(device)

    public override fun isLowBattery(): Boolean {
        // Both ends of the range are included, so 0 and BATTERY_LOW_GATE both count as low.
        return battery in 0..BATTERY_LOW_GATE
    }

    public override fun isCanOperateDevice(): Boolean {
        // An unread level counts as operable, so the device is not blocked before the first
        // battery reading.
        return battery == BATTERY_NOT_READ || battery >= BATTERY_OPERATE_GATE
    }

    override fun getBatteryPercent(): Int = battery

    public override fun isAutoLock(): Boolean = device.deviceDO.autoLock ?: false
    public override fun isAutoUnlockIfLowBattery(): Boolean = device.deviceDO.lowBatteryMode ?: false

    public override fun setAutoLock(autoLock: Boolean): Single<DeviceDO> {
        // The record is updated before the lock confirms; an error from the lock write or from the
        // repository update sets the field to the negated value.
        device.deviceDO.autoLock = autoLock
        return device.setAutoLock(autoLock)
            .andThen(deviceRepo.updateDevice(device.deviceDO))
            .doOnError { device.deviceDO.autoLock = !autoLock }
    }

    public override fun setLowBatteryMode(lowBatteryMode: Boolean): Single<DeviceDO> {
        // Follows the same order as setAutoLock: record first, then the lock, then the repository,
        // with the field negated on error.
        device.deviceDO.lowBatteryMode = lowBatteryMode
        return device.setAutoUnlockIfLowBattery(lowBatteryMode)
            .andThen(deviceRepo.updateDevice(device.deviceDO))
            .doOnError { device.deviceDO.lowBatteryMode = !lowBatteryMode }
    }
}
