package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Exposes the values of a [LightColourDO] through accessor methods.
 */
@Parcelize
class LightColourBO(private val lightColourDO: LightColourDO) : Parcelable {
    /**
     * The setters write through to the wrapped object, so every holder of the same instance sees
     * the change.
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

    fun getBrightness() = lightColourDO.brightness

    fun getName() = lightColourDO.name

    fun getColor() = lightColourDO.color
}
