/*
 * Gathers all settings of a Baseus light behind one bundle. onPostCreate builds the colour, scene,
 * effect and basic-setting objects for the device. The obtain methods hand those objects out, and
 * the image, name, removal and info calls are passed on to the basic-setting bundle. onPostCreate
 * must run before any other member is used, because every field is lateinit and reading it earlier
 * throws UninitializedPropertyAccessException. The other lifecycle hooks only call super.
 */
package com.lorreno.furlife.tuya.baseuslight.setting

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.basic.ITuyaBasicSetting
import com.lorreno.furlife.tuya.baseuslight.setting.basic.TuyaBasicSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.ILightColourSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.ILightEffectSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.ILightSceneSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneSetting

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import org.koin.core.KoinComponent

class BaseusLightSettingBundleImpl : IBaseusLightSettingBundle, KoinComponent {

    /**
     * Assigned only in onPostCreate, where the cast throws ClassCastException if the device is not
     * a BaseusLightDevice.
     */
    private lateinit var device: BaseusLightDevice
    private lateinit var lightColourSetting: ILightColourSetting
    private lateinit var lightSceneSetting: ILightSceneSetting
    private lateinit var lightEffectSetting: ILightEffectSetting
    private lateinit var tuyaBasicSetting: ITuyaBasicSetting


    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        // After this cast Kotlin smart-casts the parameter, so the constructors below receive a
        // BaseusLightDevice.
        this.device = device as BaseusLightDevice
        lightColourSetting = LightColourSetting(device)
        lightSceneSetting = LightSceneSetting(device)
        lightEffectSetting = LightEffectSetting(device)
        // Building this bundle subscribes it to the device's extra-info stream right away, so
        // basic info starts filling in from here.
        tuyaBasicSetting = TuyaBasicSettingBundle(device)
    }

    override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)
    }

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
    }

    /**
     * Forwarded unchanged to the basic-setting bundle, which only stores the image locally.
     */
    override fun setDeviceImage(imageFile: File): Single<Boolean> {
        return tuyaBasicSetting.setDeviceImage(imageFile)
    }

    override fun setDeviceName(name: String): Completable {
        return tuyaBasicSetting.setDeviceName(name)
    }

    override fun removeDevice(): Completable {
        return tuyaBasicSetting.removeDevice()
    }

    override fun pinDeviceBasicInfo(): String {
        return tuyaBasicSetting.pinDeviceBasicInfo()
    }

    /**
     * Returns the same instance on every call until onPostCreate runs again.
     */
    override fun obtainColourSetting(): ILightColourSetting {
        return lightColourSetting
    }

    override fun obtainSceneSetting(): ILightSceneSetting {
        return lightSceneSetting
    }

    override fun obtainEffectSetting(): ILightEffectSetting {
        return lightEffectSetting
    }
}
