/*
 * Ties a key-finder Bluetooth handle to a set of feature bundles and runs their lifecycle as the
 * device enters and leaves the pool. Each bundle comes from Koin and is kept in lifeSubs, which
 * fixes the order of every create and destroy callback. Entering the pool calls every onPreCreate,
 * starts the keep-alive connection, then calls every onPostCreate. Leaving the pool calls every
 * onPreDestroy, disconnects and frees the handle, then calls every onPostDestroy. All other
 * methods hand the Bluetooth streams and commands straight to the handle, or expose a bundle
 * through the interfaces it implements.
 */
package com.lorreno.furlife.device

import android.annotation.SuppressLint

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.IKeyFinderBLE
import com.lorreno.furlife.alarm.ILinkAlarmBundle
import com.lorreno.furlife.cloudfind.ICloudFindingBundle
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.DeviceStatus
import com.lorreno.furlife.device.domain.IPhoneCallBundle
import com.lorreno.furlife.find.ui.IFindBundle
import com.lorreno.furlife.find.ui.IFindFunction
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.ILinkStateBundle
import com.lorreno.furlife.locate.ILastLocatable
import com.lorreno.furlife.locate.ILastLocateBundle
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import com.lorreno.furlife.setting.devicesetting.data.IDeviceSettingBundle
import com.lorreno.furlife.setting.devicesetting.data.INotDisturbModelBundle

import io.reactivex.Completable
import io.reactivex.Observable

import com.orhanobut.logger.Logger

import org.koin.core.parameter.parametersOf

class KeyFinderDevice(deviceDO: DeviceDO, bleHandle: IKeyFinderBLE) :
    BaseDevice<IKeyFinderBLE>(deviceDO, bleHandle), ILinkStatable, ILastLocatable,
    IFindFunction
{

    // Each bundle is lazy, but the lifeSubs initializer reads all eight, so every bundle is
    // resolved while the device is being built.
    private val linkStateBundle: ILinkStateBundle by lazy<ILinkStateBundle> { getKoin().get() }
    val notDisturbModelBundle: INotDisturbModelBundle by lazy<INotDisturbModelBundle> { getKoin().get() }
    private val lastLocateBundle: ILastLocateBundle by lazy<ILastLocateBundle> { getKoin().get() }
    val findBundle: IFindBundle by lazy<IFindBundle> {
        // Unlike the other bundles, the find bundle receives this device as a Koin parameter, so
        // it can reach the device's find commands.
        getKoin().get(parameters = { parametersOf(this@KeyFinderDevice) })
    }
    val cloudFindingBundle: ICloudFindingBundle by lazy<ICloudFindingBundle> { getKoin().get() }
    private val alarmBundle: ILinkAlarmBundle by lazy<ILinkAlarmBundle> { getKoin().get() }
    private val phoneCallBundle: IPhoneCallBundle by lazy<IPhoneCallBundle> { getKoin().get() }
    val deviceSettingBundle: IDeviceSettingBundle by lazy<IDeviceSettingBundle> { getKoin().get() }

    private val keyFinderBleHandler: IKeyFinderBLE = bleHandle
    // This list order is the order in which every bundle receives its create and destroy
    // callbacks, so moving an entry changes which bundle sees the device first.
    private val lifeSubs = mutableListOf<IDeviceLifecycle>(
        linkStateBundle,
        notDisturbModelBundle,
        alarmBundle,
        lastLocateBundle,
        findBundle,
        deviceSettingBundle,
        phoneCallBundle,
        cloudFindingBundle
    )

    override fun obtainLinkStateBundle(): ILinkStateBundle {
        return linkStateBundle
    }

    override fun obtainLastLocateBundle(): ILastLocateBundle {
        return lastLocateBundle
    }

    @SuppressLint("CheckResult")
    override fun onPostAddInPool() {
        super.onPostAddInPool()
        for (lifecycle in lifeSubs) {
            lifecycle.onPreCreate(this)
        }
        // 开启保活
        keyFinderBleHandler.connectKeepAlive().takeUntil(lifecycle.ignoreElements())
            .subscribe({ Logger.v("onPostAddInPool -- bleHandle.connectKeepAlive()  success") }
                , { e -> Logger.e(e, "onPostAddInPool") })
        for (lifecycle in lifeSubs) {
            lifecycle.onPostCreate(this)
        }
    }

    // Mirrors onPostAddInPool: bundles are notified on both sides of the disconnect call, in the
    // same list order.
    override fun onPostRemoveFromPool() {
        super.onPostRemoveFromPool()
        for (lifecycle in lifeSubs) {
            lifecycle.onPreDestroy(this)
        }
        keyFinderBleHandler.disconnectAndFree().subscribe()
        for (lifecycle in lifeSubs) {
            lifecycle.onPostDestroy(this)
        }
    }

    // LOST sets only is_lost and leaves is_found as it was, NORMAL clears both flags, and any
    // other status changes nothing.
    fun updateStatue(deviceStatus: DeviceStatus) {
        when (deviceStatus) {
            DeviceStatus.LOST -> deviceDO.is_lost = true
            DeviceStatus.NORMAL -> {
                deviceDO.is_lost = false
                deviceDO.is_found = false
            }
            else -> {
            }
        }
    }

    // Both find commands are sent as Completables from the handle, so nothing goes out until the
    // caller subscribes.
    override fun sendFinderKey(): Completable {
        return keyFinderBleHandler.sendStartFindKey()
    }

    override fun sendStopFindKey(): Completable {
        return keyFinderBleHandler.sendStopFindKey()
    }

    fun obtainFwStream(): Observable<String> {
        return keyFinderBleHandler.obtainFwStream()
    }

    fun obtainBatteryStream(): Observable<Int> {
        return keyFinderBleHandler.obtainBatteryStream()
    }

    fun obtainCallPhoneStream(): Observable<Any> {
        return keyFinderBleHandler.obtainCallPhoneStream()
    }

    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        return keyFinderBleHandler.obtainConnStatusStream()
    }

    // Returns the same deviceSettingBundle instance that takes part in the lifecycle callbacks.
    override fun obtainCommonSetting(): ICommonSetting {
        return deviceSettingBundle
    }
}
