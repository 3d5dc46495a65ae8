@file:JvmName("AlertModeKt")

package com.lorreno.furlife.setting.devicesetting.data

// 是否为手表开启状态
fun AlertMode.isDeviceAlarm(): Boolean {
    // PHONE_ALARM and ALL_NOT_ALARM both count as the watch alert being off.
    return this == AlertMode.ALL_ALARM || this == AlertMode.DEVICE_ALARM
}
