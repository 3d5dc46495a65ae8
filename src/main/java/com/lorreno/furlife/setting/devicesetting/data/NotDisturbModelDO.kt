/*
 * Describes one do-not-disturb zone with Gson field names, an optional time window and an optional
 * location. A blank time means the whole day, and zero coordinates mean everywhere.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotDisturbModelDO(
    var name: String = "",
    @SerializedName("range_start")
    var startAt: String? = "",
    @SerializedName("range_end")
    var endAt: String? = "",
    @SerializedName("lat")
    var latitude: Float? = 0f,
    @SerializedName("lng")
    var longitude: Float? = 0f,
    @SerializedName("radius")
    var radius: Int = 0,
    @SerializedName("enabled")
    var enable: Boolean = true,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("device_id")
    var deviceId: String = "",
    @SerializedName("created_at")
    var createdAt: Long = 0L,
    @SerializedName("updated_at")
    var updatedAt: Long = 0L,
    var address: String? = ""
) : Parcelable, Cloneable, Serializable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone copies each field; all fields hold immutable values.
        return super.clone()
    }

    fun allDay(): Boolean {
        // Either end blank makes the zone all-day. For example, startAt "08:00" with endAt null
        // counts as all day.
        return startAt.isNullOrEmpty() || endAt.isNullOrEmpty()
    }

    fun everyWhere(): Boolean {
        // Null coordinates are not 0f, so they do not count as everywhere.
        return latitude == 0f && longitude == 0f
    }

}
