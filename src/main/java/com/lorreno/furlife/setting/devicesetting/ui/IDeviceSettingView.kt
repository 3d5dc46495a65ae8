/*
 * Lets a host activity give its device MAC to attached fragments.
 */
package com.lorreno.furlife.setting.devicesetting.ui

interface IDeviceSettingView {
    fun getDeviceMac(): String
}
