/*
 * Combines common settings and device lifecycle with a battery reading and an alert mode change
 * that completes asynchronously.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import io.reactivex.Completable

interface IDeviceSettingBundle : ICommonSetting, IDeviceLifecycle {
    fun getBatteryPercent(): Int
    fun setDeviceAlertMode(alertMode: AlertMode): Completable
}
