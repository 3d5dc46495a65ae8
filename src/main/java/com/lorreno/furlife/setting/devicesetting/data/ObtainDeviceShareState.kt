/*
 * States for fetching a device's share list: loading, failed with a message, or loaded items.
 */
package com.lorreno.furlife.setting.devicesetting.data

sealed class ObtainDeviceShareState {
    object ObtainDeviceShareLoading : ObtainDeviceShareState()
    data class ObtainDeviceShareLoadFail(val errorMsg: String) : ObtainDeviceShareState()
    data class ObtainDeviceShareSuccess(val data: List<DeviceShareItemData>) :
        ObtainDeviceShareState()
}
