/*
 * Holds the colour entries and the index of the one currently selected.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LightColourItem(var colours:List<LightColourBO> = emptyList(),var currentIndex:Int = 0) : Parcelable
