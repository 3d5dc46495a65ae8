/*
 * Declares the Baseus light settings contract: the basic Tuya setting calls and device lifecycle
 * hooks, plus getters for the colour, scene and effect setting objects.
 */
package com.lorreno.furlife.tuya.baseuslight.setting

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.tuya.baseuslight.setting.basic.ITuyaBasicSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.ILightColourSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.ILightEffectSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.ILightSceneSetting

interface IBaseusLightSettingBundle :
    ITuyaBasicSetting,
    IDeviceLifecycle {
    fun obtainColourSetting(): ILightColourSetting

    fun obtainSceneSetting(): ILightSceneSetting

    fun obtainEffectSetting(): ILightEffectSetting
}
