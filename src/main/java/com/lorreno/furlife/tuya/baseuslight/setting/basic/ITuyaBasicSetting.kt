/*
 * Extends the common settings contract with a text summary of the device's basic info.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.basic

import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting

interface ITuyaBasicSetting :
    ICommonSetting {
    fun pinDeviceBasicInfo(): String
}
