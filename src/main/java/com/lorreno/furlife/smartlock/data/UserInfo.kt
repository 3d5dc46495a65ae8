/*
 * Parcelable user data read from JSON; Gson fills each nullable property from the key in its
 * @SerializedName, not from the property name.
 */
package com.lorreno.furlife.smartlock.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
    @SerializedName("first_name")
    val shareId: String?,
    @SerializedName("last_name")
    val deviceId: String?,
    @SerializedName("username")
    val createdAt: String?,
    @SerializedName("id")
    val updatedAt: String?
) : Parcelable
