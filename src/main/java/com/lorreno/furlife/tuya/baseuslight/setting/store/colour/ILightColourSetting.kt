/*
 * Declares the operations for editing, reading and committing a device's light colour settings:
 * per-field saves and index selection, lookups of LightColourBO entries, and RxJava Observable and
 * Completable results for loading, committing and sending colour with brightness.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.colour

import androidx.annotation.ColorInt

import io.reactivex.Completable
import io.reactivex.Observable

interface ILightColourSetting {

    fun saveLightColour(@ColorInt colorInt: Int)

    fun saveLightColourName(name:String)

    fun saveLightColourBrightness(brightness:Int)

    fun saveCurrentLightColourIndex(index:Int)

    fun obtainColourSetting() : Observable<LightColourEntity>

    fun getColourItemByIndex(index:Int) : LightColourBO

    fun getCurrentColourItem() : LightColourBO

    fun commitSetting() : Completable

    fun resetSetting()

    fun isIndexChanged() : Boolean

    fun sendColorAndBright(color:Int,brightness:Int) : Completable

}
