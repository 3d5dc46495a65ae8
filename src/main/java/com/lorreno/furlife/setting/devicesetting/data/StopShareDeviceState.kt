/*
 * Stop-share request states: in progress, finished with a success flag and share id, or failed.
 */
package com.lorreno.furlife.setting.devicesetting.data

sealed class StopShareDeviceState {
    object StoppingShareDevice: StopShareDeviceState()
    data class StopShareDeviceResult(val success: Boolean, val shareId: String): StopShareDeviceState()
    data class StopShareDeviceFail(val error: Throwable): StopShareDeviceState()
}
