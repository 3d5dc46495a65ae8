package com.lorreno.furlife.headsettag.setting

import com.lorreno.furlife.device.IDeviceLifecycle
import com.lorreno.furlife.setting.devicesetting.common.ICommonSetting
import io.reactivex.Observable

/**
 * Settings for one baseusTag device, also tied to its device lifecycle.
 */
interface IBaseusTagSettingsBundle : ICommonSetting, IDeviceLifecycle {

    /**
     * Obtain the battery percentages of the baseusTag as a pair.
     */
    fun obtainBatteryPercent(): Observable<Pair<Int, Int>>
}
