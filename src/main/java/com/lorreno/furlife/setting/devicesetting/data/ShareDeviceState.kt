/*
 * States of sharing a device: in progress, succeeded with its log entry, or failed.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.smartlock.data.ShareLogDO

sealed class ShareDeviceState {
    object SharingDevice : ShareDeviceState()
    data class ShareDeviceSuccess(val shareLogDO: ShareLogDO) : ShareDeviceState()
    data class ShareDeviceFail(val error: Throwable) : ShareDeviceState()
}
