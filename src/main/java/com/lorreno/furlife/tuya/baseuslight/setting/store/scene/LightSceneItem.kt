package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import kotlinx.android.parcel.Parcelize

/**
 * Every setter writes straight into the wrapped LightSceneDO, so all holders of that object see
 * the change.
 */
@Parcelize
class LightSceneItem(private val lightSceneDO: LightSceneDO) : Parcelable {

    val sceneIndex: Int get() = lightSceneDO.sceneIndex

    fun setSceneEnabled(enabled: Boolean) {
        lightSceneDO.sceneEnabled = enabled
    }

    fun isSceneEnabled(): Boolean {
        return lightSceneDO.sceneEnabled
    }

    fun getSceneMode(): LightSceneMode {
        // Unknown stored mode strings come back as AWAKEN, while getOriginMode returns the raw
        // string unchanged.
        return LightSceneMode.format2SceneMode(lightSceneDO.sceneMode)
    }

    fun getOriginMode(): String {
        return lightSceneDO.sceneMode
    }

    fun setDuration(duration: Int) {
        lightSceneDO.lightEffectModeDO.colourDuration = duration
    }

    fun setSceneName(name: String) {
        lightSceneDO.sceneName = name
    }

    fun setRepeatModeList(repeatList: List<String>) {
        lightSceneDO.repeatModeList = repeatList
    }

    fun setAwakeTime(time: String) {
        lightSceneDO.awakeTime = time
    }

    fun setAutoStatus(autoStatus: LightSceneAutoStatus) {
        lightSceneDO.autoStatus = autoStatus.status
    }

    /**
     * Reads from the current effect object, so a value set before setNewEffectModeDO is lost after
     * it.
     */
    fun getDuration(): Int {
         return lightSceneDO.lightEffectModeDO.colourDuration
    }

    fun getEffectMode(): LightSceneEffectMode {
        return LightSceneEffectMode.format2EffectMode(lightSceneDO.lightEffectModeDO.effectMode)
    }

    fun getEffectModeDO(): LightEffectModeDO {
        return lightSceneDO.lightEffectModeDO
    }

    fun getEffectColourList(): List<LightColourDO> {
        return lightSceneDO.lightEffectModeDO.colorList
    }

    fun getAwakeTimeStr(): String {
        return lightSceneDO.awakeTime
    }

    fun getRepeatMode(): List<LightRepeatMode> {
        return lightSceneDO.repeatModeList.map { LightRepeatMode.format2RepeatMode(it) }
    }

    /**
     * Each day is followed by a space, so the result keeps a trailing space and is empty when no
     * days are set.
     */
    fun getRepeatModeStr(): String {
        var days = StringBuilder()
        lightSceneDO.repeatModeList.forEach {
            days.append(
                LightRepeatMode.getRepeatModeStr(it)
            ).append(" ")
        }
        return days.toString()
    }

    /**
     * True only when the stored status maps to ON; any other status counts as not auto-closing.
     */
    fun isAutoClose():Boolean {
        return LightSceneAutoStatus.format2SceneAutoStatus(lightSceneDO.autoStatus) == LightSceneAutoStatus.ON
    }

    fun getSceneName(): String {
        return lightSceneDO.sceneName
    }

    fun setNewEffectModeDO(newEffect: LightEffectModeDO) {
        lightSceneDO.lightEffectModeDO = newEffect
    }

    /**
     * Mutates the colour list in place; add, removeAt and the index setters throw for an index
     * outside the list.
     */
    fun addNewColour(colourDO: LightColourDO) {
        lightSceneDO.lightEffectModeDO.colorList.add(colourDO)
    }

    fun deleteColour(index: Int) {
        lightSceneDO.lightEffectModeDO.colorList.removeAt(index)
    }

    fun setColorByIndex(index: Int, color: Int) {
        lightSceneDO.lightEffectModeDO.colorList[index].color = color
    }

    fun setColorBrightnessByIndex(index: Int, brightness: Int) {
        lightSceneDO.lightEffectModeDO.colorList[index].brightness = brightness
    }

    fun setColourSpeed(speed: Int) {
        lightSceneDO.lightEffectModeDO.colourSpeed = speed
    }
}
