/*
 * Keeps an ordered list of light effects and the index of the selected one, and can be passed
 * between Android components as a Parcelable. Each editing method finds an effect by comparing its
 * originMode with the given string. It then changes that effect's nested data in place, so
 * anything holding the same LightEffectBO sees the change.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import kotlinx.android.parcel.Parcelize

@Parcelize
class LightEffectEntity(val effectList: MutableList<LightEffectBO>,
                        var currentIndex: Int = 0) : Parcelable {

    /**
     * Reads effectList at currentIndex without a bounds check, so it throws on an empty list or an
     * out-of-range index.
     */
    val currentEffect: LightEffectBO
        get() = effectList[currentIndex]

    fun getEffectByMode(mode: String): LightEffectBO? {
        return effectList.find { it.originMode == mode }
    }

    val itemCount: Int
        get() = effectList.size

    fun saveCurrentMode(mode: String) {
        effectList.forEachIndexed { index, effectBO ->
            if (effectBO.originMode == mode) {
                currentIndex = index
                // forEachIndexed is inline, so this return leaves saveCurrentMode itself and the
                // first matching effect wins; with no match, currentIndex keeps its old value.
                return
            }
        }
    }

    /**
     * Every mutator below goes through this lookup and does nothing when no effect has an
     * originMode equal to the given mode.
     */
    private fun getEffectItemByMode(mode: String): LightEffectBO? {
        return effectList.find { it.originMode == mode }
    }

    fun saveLightEffectNameByMode(name: String, mode: String) {
        getEffectItemByMode(mode)?.apply {
            lightEffectDO.effectName = name
        }
    }

    fun saveNewEffectMode(newSceneEffectMode: LightSceneEffectMode, mode: String) {
        getEffectItemByMode(mode)?.apply {
            lightEffectDO.effectModeDO =
                    LightSettingsFactory.createEffectBySceneEffectMode(newSceneEffectMode)
        }
    }

    fun addNewColour(effectMode: String) {
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colorList.add(LightSettingsFactory.createRandomColour())
        }
    }

    fun deleteColour(index: Int, effectMode: String) {
        // index must lie within the matched effect's colorList, and removing a colour shifts every
        // later index down by one.
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colorList.removeAt(index)
        }
    }

    fun saveColourByMode(index: Int, color: Int, effectMode: String) {
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colorList[index].color = color
        }
    }

    fun saveBrightnessByMode(index: Int, brightness: Int, effectMode: String) {
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colorList[index].brightness = brightness
        }
    }

    fun saveColourSpeedByMode(speed: Int, effectMode: String) {
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colourSpeed = speed
        }
    }

    fun saveColourDurationByMode(duration: Int, effectMode: String) {
        getEffectItemByMode(effectMode)?.apply {
            lightEffectDO.effectModeDO.colourDuration = duration
        }
    }
}
