/*
 * Carries a device's type and identifier as a Parcelable value.
 */
package com.lorreno.furlife.device.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InternalDeviceDO(
    val type: String,
    val identifier: String
): Parcelable
