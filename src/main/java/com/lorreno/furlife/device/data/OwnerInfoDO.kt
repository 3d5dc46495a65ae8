/*
 * Parcelable pair of a user's id and username.
 */
package com.lorreno.furlife.device.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OwnerInfoDO(
    val id: String,
    val username: String
): Parcelable
