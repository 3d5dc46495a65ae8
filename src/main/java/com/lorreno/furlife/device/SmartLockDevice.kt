/*
 * Wraps one smart lock BLE handler as a pooled device. Lock, unlock, key, setting and
 * status-stream calls are passed straight to the handler, and share details are read from the
 * device record. When the device is added to the pool, it runs the five bundles' pre-create hooks,
 * ties the BLE keep-alive to app foreground state, runs the post-create hooks, and then writes the
 * stored auto-lock settings whenever the link reports connected. Removal runs the pre-destroy
 * hooks, disconnects and frees the handler, then runs the post-destroy hooks.
 */
package com.lorreno.furlife.device

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.ISmartLockBLE
import com.lorreno.blelib.facade.LockDeviceState
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.ILinkStateBundle
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import com.lorreno.furlife.setting.devicesetting.data.ISmartLockDeviceSettingBundle
import com.lorreno.furlife.setting.devicesetting.data.ISmartLockDeviceShareBundle
import com.lorreno.furlife.smartlock.domain.ILockLastBundle
import com.lorreno.furlife.smartlock.domain.ILockUnlockBundle
import com.lorreno.usuallib.RxAppState
import com.orhanobut.logger.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class SmartLockDevice(deviceDO: DeviceDO, private val smartLockBleHandler: ISmartLockBLE) : BaseDevice<ISmartLockBLE>(deviceDO, smartLockBleHandler), ILinkStatable {
    private val koin = getKoin()

    private val linkStateBundle: ILinkStateBundle by lazy { koin.get<ILinkStateBundle>() }
    val lockUnlockBundle: ILockUnlockBundle by lazy { koin.get<ILockUnlockBundle>() }
    val lockLastBundle: ILockLastBundle by lazy { koin.get<ILockLastBundle>() }
    val deviceSettingBundle: ISmartLockDeviceSettingBundle by lazy { koin.get<ISmartLockDeviceSettingBundle>() }
    val deviceShareBundle: ISmartLockDeviceShareBundle by lazy { koin.get<ISmartLockDeviceShareBundle>() }

    /**
     * The list order sets the order in which every lifecycle hook is called. Building the list
     * here resolves all five lazy bundles when the device is constructed.
     */
    private val lifeSubs: List<IDeviceLifecycle> = mutableListOf(
        linkStateBundle, lockUnlockBundle, deviceSettingBundle, deviceShareBundle, lockLastBundle
    )

    override fun obtainLinkStateBundle(): ILinkStateBundle {
        return linkStateBundle
    }

    override fun onPostAddInPool() {
        super.onPostAddInPool()
        // Runs before either subscription below, so the bundles are prepared before any connect or
        // settings write starts.
        lifeSubs.forEach { it.onPreCreate(this) }

        // keep the BLE link alive only while the app is in the foreground
        RxAppState.observeAppForeground()
            .distinctUntilChanged()
            .switchMapCompletable {
                // Errors are swallowed so a failed connect or disconnect doesn't end the
                // foreground watch. With switchMap, a new foreground value drops the previous
                // pending call. For example, the inputs true, true, false give one connect and
                // then one disconnect.
                if (it) smartLockBleHandler.connectKeepAlive().onErrorComplete()
                else smartLockBleHandler.disconnectKey().onErrorComplete()
            }
            .takeUntil(lifecycle.ignoreElements())
            .subscribe(
                { Logger.v("onPostAddInPool -- bleHandle.connectKeepAlive or disconnectKey  success") },
                { Logger.e(it, "onPostAddInPool") }
            )

        lifeSubs.forEach { it.onPostCreate(this) }

        // push the stored settings to the lock once it is connected
        linkStateBundle.obtainLinkStateStream()
            .delay(3, TimeUnit.SECONDS)
            .filter { it == LinkStatus.CONNECTED }
            .flatMapCompletable { writeSettingsIfConnected().onErrorComplete() }
            .takeUntil(lifecycle.ignoreElements())
            .subscribe(
                { Logger.v("write settings while connected success") },
                { Logger.e("write settings error $it") }
            )
    }

    /**
     * Auto-lock is written first. The auto-unlock write starts only after it completes, and it is
     * skipped if the auto-lock write fails.
     */
    private fun writeSettingsIfConnected(): Completable {
        return this.setAutoLock(this.deviceSettingBundle.isAutoLock())
            .andThen(this.setAutoUnlockIfLowBattery(this.deviceSettingBundle.isAutoUnlockIfLowBattery()))
    }

    override fun onPostRemoveFromPool() {
        super.onPostRemoveFromPool()
        lifeSubs.forEach { it.onPreDestroy(this) }

        // No completion is awaited here, and the post-destroy hooks are called straight after
        // subscribing.
        smartLockBleHandler.disconnectAndFree().subscribe()

        lifeSubs.forEach { it.onPostDestroy(this) }
    }

    /**
     * Completes at once without looking at the link state.
     */
    fun confirmConnected(): Completable {
        return Completable.complete()
    }

    fun getUnlockRandomKey(): Single<String> {
        return smartLockBleHandler.unlockGetKey()
    }

    fun getLockRandomKey(): Single<String> {
        return smartLockBleHandler.lockGetKey()
    }

    fun unlock(key: String): Single<Boolean> {
        return smartLockBleHandler.unlock(key)
    }

    fun lock(key: String): Single<Boolean> {
        return smartLockBleHandler.lock(key)
    }

    fun isSharingToOther(): Boolean {
        return deviceShareBundle.isSharingToOther()
    }

    fun isSharedFromOther(): Boolean {
        // A device counts as shared from another user exactly when the record carries share info.
        return deviceDO.shareInfo != null
    }

    fun getUnauthorizedTime(): Long {
        // Returns 0 when there is no share info or no expiry value.
        return deviceDO.shareInfo?.expired_at ?: 0L
    }

    fun getSharedByUserName(): String {
        // Returns an empty string when the share info or its owner details are missing.
        return deviceDO.shareInfo?.ownerInfo?.username ?: ""
    }

    fun setAutoLock(needAutoLock: Boolean): Completable {
        return smartLockBleHandler.setAutoLock(needAutoLock)
    }

    fun setAutoUnlockIfLowBattery(needAutoUnlock: Boolean): Completable {
        return smartLockBleHandler.setAutoUnlockIfLowBattery(needAutoUnlock)
    }

    fun obtainFwStream(): Observable<String> {
        return smartLockBleHandler.obtainFwStream()
    }

    fun obtainBatteryStream(): Observable<Int> {
        return smartLockBleHandler.obtainBatteryStream()
    }

    fun obtainLockStateStream(): Observable<LockDeviceState> {
        return smartLockBleHandler.obtainLockStateStream()
    }

    /**
     * Supplies the connection status to the base device directly from the BLE handler.
     */
    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        return smartLockBleHandler.obtainConnStatusStream()
    }

    override fun obtainCommonSetting(): ICommonSetting {
        // The settings bundle also serves as this device's common setting.
        return deviceSettingBundle
    }
}
