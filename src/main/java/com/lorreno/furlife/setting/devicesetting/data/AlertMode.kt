package com.lorreno.furlife.setting.devicesetting.data

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Each constant's title is a short tag kept apart from its name, so renaming a constant leaves its
 * title unchanged.
 */
@Parcelize
enum class AlertMode(
    val title :String
): Parcelable , Serializable {
    PHONE_ALARM("phone"),
    DEVICE_ALARM("device"),
    ALL_ALARM("all"),
    ALL_NOT_ALARM("none");
}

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
