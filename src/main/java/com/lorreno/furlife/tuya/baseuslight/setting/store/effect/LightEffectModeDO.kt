/*
 * A mutable, Parcelable holder for one effect's colour list, mode string, speed and duration;
 * speed defaults to -1 and duration to 0.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LightEffectModeDO(var colorList: MutableList<LightColourDO>,
                             var effectMode: String,
                             var colourSpeed: Int = -1,
                             var colourDuration: Int = 0) : Parcelable
