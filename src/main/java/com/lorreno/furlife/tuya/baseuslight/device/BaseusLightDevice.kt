/*
 * Adapts a Tuya light to the app's device model. Connection status, switch state, sensor status
 * and brightness are each derived by mapping the light's online stream or data-point update
 * stream, and commands go out through sendOperation. A settings bundle fetched lazily from Koin
 * serves as the common setting and is the only lifecycle subscriber. Adding the device to the pool
 * runs every subscriber's pre-create hook before any post-create hook, and removal does the same
 * with the destroy hooks.
 */
package com.lorreno.furlife.tuya.baseuslight.device

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.IEmptyBLE
import com.lorreno.connection.TuyaLightImpl
import com.lorreno.connection.api.handle.ITuyaLight
import com.lorreno.connection.api.handle.LightOp
import com.lorreno.connection.api.handle.TuyaDeviceExtraDO
import com.lorreno.furlife.device.BaseDevice
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import com.lorreno.furlife.tuya.baseuslight.operation.BrightOp
import com.lorreno.furlife.tuya.baseuslight.operation.ReadSettingsOp
import com.lorreno.furlife.tuya.baseuslight.operation.SensorStatus
import com.lorreno.furlife.tuya.baseuslight.operation.SwitchOnOp
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class BaseusLightDevice(
    deviceDO: DeviceDO,
    emptyBLE: IEmptyBLE
) : BaseDevice<IEmptyBLE>(deviceDO, emptyBLE) {

    /**
     * 设置bundle
     */
    val settingsBundle: IBaseusLightSettingBundle by lazy {
        getKoin().get<IBaseusLightSettingBundle>()
    }
    override fun obtainCommonSetting(): ICommonSetting {
        return settingsBundle
    }

    /**
     * 灯控制
     */
    internal val tuyaLight: ITuyaLight = TuyaLightImpl(deviceDO.toTuyaDeviceDO())

    /**
     * Building this list reads settingsBundle, so the lazy Koin lookup runs when the device is
     * constructed rather than on first access.
     */
    private val lifeSubs: MutableList<IBaseusLightSettingBundle> = mutableListOf(settingsBundle)

    /******* Bluetooth *********/
    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        // Only two states come out of this: true becomes READY and false becomes DISCONNECTED,
        // with no intermediate connecting state.
        return tuyaLight.observeIsLightOnline().map {
            if (it) {
                ConnStatus.READY
            } else {
                ConnStatus.DISCONNECTED
            }
        }
    }
    /******* Bluetooth *********/

    /******* Setting Part *********/
    fun obtainLightOnOff(): Observable<Boolean> {
        return tuyaLight.observeDpUpdate().map {
            it.getBooleanValue(SwitchOnOp.dpId)
        }
    }

    fun obtainSensorAvailable(): Observable<SensorStatus> {
        return tuyaLight.observeDpUpdate().map {
            ReadSettingsOp.parseSensorStatus(it)
        }
    }

    fun obtainLightBrightLevel(): Observable<Int> {
        // dp "22" carries the raw brightness value
        return tuyaLight.observeDpUpdate().map {
            it.getIntValue(BrightOp.DP)
        }.map {
            // The raw data-point value is wrapped in BrightOp, which converts it to a level, so
            // the scale rules live there.
            BrightOp(it).toBrightLevel()
        }
    }

    fun obtainDeviceExtraDO(): Single<TuyaDeviceExtraDO> {
        return tuyaLight.observeExtraDO()
    }

    fun sendOperation(op: LightOp): Completable {
        return tuyaLight.sendOp(op)
    }
    /******* Setting Part *********/

    override fun onPostAddInPool() {
        super.onPostAddInPool()
        // Two separate passes ensure every subscriber receives onPreCreate before any receives
        // onPostCreate, and both run after the base class has handled the pool addition.
        for (sub in lifeSubs) {
            sub.onPreCreate(this)
        }
        for (sub in lifeSubs) {
            sub.onPostCreate(this)
        }
    }

    override fun onPostRemoveFromPool() {
        super.onPostRemoveFromPool()
        // Destroy hooks follow the same two-pass order, running only after the base class has
        // processed the removal.
        for (sub in lifeSubs) {
            sub.onPreDestroy(this)
        }
        for (sub in lifeSubs) {
            sub.onPostDestroy(this)
        }
    }
}
