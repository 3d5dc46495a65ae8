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
