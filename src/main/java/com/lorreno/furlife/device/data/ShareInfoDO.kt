/*
 * Holds one share record for a device, with creation, update and expiry times as Long values, and
 * passes it as a Parcelable.
 */
package com.lorreno.furlife.device.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson fills the two nullable OwnerInfoDO fields from the user_info and owner_info keys.
 */
@Parcelize
data class ShareInfoDO(
    val id: String,
    val device_id: String,
    val created_at: Long,
    val updated_at: Long,
    val username: String,
    val expired_at: Long,
    @SerializedName("user_info")
    var shareInfo: OwnerInfoDO? = null,
    @SerializedName("owner_info")
    var ownerInfo: OwnerInfoDO? = null
): Parcelable
