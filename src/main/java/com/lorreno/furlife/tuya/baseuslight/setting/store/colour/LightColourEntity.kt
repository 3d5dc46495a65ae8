/*
 * Wraps a LightColourItem and routes colour, name and brightness edits to the entry at its current
 * index, changing that LightColourBO in place. Nothing here persists;
 * LightSettingStore.saveLightColourSetting stores the entity.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The save methods change the colour at the current index.
 */
@Parcelize
class LightColourEntity(var lightColourItem: LightColourItem) : Parcelable {

    /**
     * There is no range check: an index outside 0 until itemCount makes the later saves and
     * currentColourBO throw IndexOutOfBoundsException.
     */
    fun saveCurrentIndex(index:Int) {
        lightColourItem.currentIndex = index
    }

    /**
     * With three colours and currentIndex 2, this recolours the third entry; with an empty list,
     * it throws.
     */
    fun saveLightColour(colorInt:Int) {
        lightColourItem.colours[lightColourItem.currentIndex].setColor(colorInt)
    }

    fun saveLightColourName(name:String) {
        lightColourItem.colours[lightColourItem.currentIndex].setName(name)
    }

    fun saveLightColourBrightness(brightness:Int) {
        lightColourItem.colours[lightColourItem.currentIndex].setBrightness(brightness)
    }

    val currentIndex get() = lightColourItem.currentIndex

    val itemCount get() = lightColourItem.colours.size

    fun getColourBOByIndex(index: Int) = lightColourItem.colours[index]

    val currentColourBO get() = lightColourItem.colours[lightColourItem.currentIndex]

}
