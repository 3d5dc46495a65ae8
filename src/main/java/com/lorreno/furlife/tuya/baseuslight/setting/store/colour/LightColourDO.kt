/*
 * Holds one colour entry: an ARGB colour int, a brightness defaulting to 1, and a name.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import android.os.Parcelable

import androidx.annotation.ColorInt

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LightColourDO(
    @ColorInt var color:Int,
    var brightness:Int = 1,
    var name:String = ""
): Parcelable
