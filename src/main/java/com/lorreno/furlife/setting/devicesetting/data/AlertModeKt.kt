@file:JvmName("AlertModeKt")

package com.lorreno.furlife.setting.devicesetting.data

// 是否为手表开启状态
fun AlertMode.isDeviceAlarm(): Boolean {
    // PHONE_ALARM and ALL_NOT_ALARM both count as the watch alert being off.
    return this == AlertMode.ALL_ALARM || this == AlertMode.DEVICE_ALARM
}

// 是否为手机开启状态
fun AlertMode.isPhoneAlarm(): Boolean {
    // DEVICE_ALARM and ALL_NOT_ALARM both count as the phone alert being off.
    return this == AlertMode.ALL_ALARM || this == AlertMode.PHONE_ALARM
}
