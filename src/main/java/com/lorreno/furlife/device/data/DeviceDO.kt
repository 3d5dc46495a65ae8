/*
 * Holds one device record read from JSON. Gson's SerializedName maps keys such as firmware_version
 * and notification_mode onto renamed properties, and the object can be handed between Android
 * components as a Parcelable or through Java serialization.
 */
package com.lorreno.furlife.device.data

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling code from the primary constructor properties, so a field added
 * here is parceled without extra code.
 */
@Parcelize
data class DeviceDO(
        var type: String? = "",
        var id: String,
        @Deprecated("no used")
        var user_id: String = "", //belongs to user id.
        var identifier: String = "",
        var internal_devices: List<InternalDeviceDO>? = null,
        @SerializedName("firmware_version")
        var firmware: String = "",
        var name: String = "",
        var avatar: String ? = null,
        @SerializedName("notification_mode")
        var mode: String = "",
        var is_lost: Boolean = false,
        var is_found: Boolean = false,
        @SerializedName("found_location")
        var foundLocation: FoundLocationDO? = null,
        @SerializedName("share_info")
        var shareInfo: ShareInfoDO? = null,
        @SerializedName("auto_lock")
        var autoLock: Boolean? = null,
        @SerializedName("low_battery_mode")
        var lowBatteryMode: Boolean? = null,
        //local tag
        @Expose
        var needUpdate: Boolean = false
) : Parcelable, Serializable {
    /**
     * Exact, case-sensitive match, so the default empty mode or a value like "Guard" gives false.
     */
    fun isGuardAlert() : Boolean{
        return "guard" == mode
    }
}
