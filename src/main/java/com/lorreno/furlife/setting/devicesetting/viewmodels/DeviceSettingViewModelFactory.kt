/*
 * Ignores modelClass and always builds DeviceSettingViewModel with the given repository; because
 * the cast is unchecked, a request for any other class also gets this view model.
 */
package com.lorreno.furlife.setting.devicesetting.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorreno.furlife.setting.devicesetting.data.DeviceSettingRepository

/**
 * Builds DeviceSettingViewModel, which needs the repository in its constructor.
 */
class DeviceSettingViewModelFactory(
    private val repository: DeviceSettingRepository
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DeviceSettingViewModel(repository) as T
    }
}
