package com.lorreno.furlife.setting.util

import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.setting.devicesetting.data.DeviceSettingRepository
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModelFactory

/**
 * Builds the view model factories of the setting screens from the shared repository.
 */
object InjectorUtils {

    /**
     * Each call builds a new factory around whatever DeviceSettingRepository.getInstance returns
     * for this bundle.
     */
    fun provideDeviceSettingViewModelFactory(deviceBundle: IDeviceBundle): DeviceSettingViewModelFactory {
        return DeviceSettingViewModelFactory(DeviceSettingRepository.getInstance(deviceBundle))
    }
}
