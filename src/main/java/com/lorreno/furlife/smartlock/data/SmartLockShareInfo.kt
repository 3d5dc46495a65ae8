/*
 * Request body for starting a share, sent as JSON and passable between Android components as a
 * Parcelable.
 */
package com.lorreno.furlife.smartlock.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SmartLockShareInfo(
    @SerializedName("seconds")
    val seconds: Long,
    @SerializedName("share_to")
    val shareTo: String
) : Parcelable
