/*
 * Wraps one LightColourDO and is the element type of LightColourItem's list; its setters write
 * straight into the wrapped object, which its getters read back.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Exposes the values of a [LightColourDO] through read-only properties.
 */
@Parcelize
class LightColourBO(private val lightColourDO: LightColourDO) : Parcelable {
    /**
     * Changes the wrapped instance in place, so every holder of it sees the change.
     */
    fun setColor(colorInt:Int) {
        lightColourDO.color = colorInt
    }

    fun setName(name:String) {
        lightColourDO.name = name
    }

    fun setBrightness(brightness:Int) {
        lightColourDO.brightness = brightness
    }

    val brightness get() = lightColourDO.brightness

    val name get() = lightColourDO.name

    val color get() = lightColourDO.color
}
