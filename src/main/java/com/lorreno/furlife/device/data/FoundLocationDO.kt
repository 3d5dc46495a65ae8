/*
 * Parcelable location record; every field has a default, allowing no-argument construction, and
 * only id is read-only.
 */
package com.lorreno.furlife.device.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FoundLocationDO(
    var accuracy: Float = 0.0f,
    var created_at: Long = 0L,
    val id: String = "",
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var updated_at: Long = 0L,
    var user_info: String = "") : Parcelable
