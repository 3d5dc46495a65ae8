/*
 * Wraps a LightSceneDO and exposes its fields as typed views. Each read parses the stored strings
 * into LightSceneMode, LightSceneEffectMode, LightRepeatMode or LightSceneAutoStatus, while
 * setters write straight into the wrapped object. Colour, duration and speed edits reach through
 * to whatever lightEffectModeDO is current, so after setNewEffectModeDO they act on the
 * replacement. No values are cached, so reads reflect the latest writes.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import kotlinx.android.parcel.Parcelize

@Parcelize
class LightSceneItem(private val lightSceneDO: LightSceneDO) : Parcelable {

    val sceneIndex: Int get() = lightSceneDO.sceneIndex

    fun setSceneEnabled(enabled: Boolean) {
        lightSceneDO.sceneEnabled = enabled
    }

    val isSceneEnabled: Boolean get() {
        return lightSceneDO.sceneEnabled
    }

    val sceneMode: LightSceneMode get() {
        // Unknown stored mode strings come back as AWAKEN, while originMode returns the raw
        // string unchanged.
        return LightSceneMode.format2SceneMode(lightSceneDO.sceneMode)
    }

    val originMode: String get() {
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
        // Stores the enum's status value; isAutoClose later parses that value back and compares it
        // with ON.
        lightSceneDO.autoStatus = autoStatus.status
    }

    val duration: Int get() {
         return lightSceneDO.lightEffectModeDO.colourDuration
    }

    val effectMode: LightSceneEffectMode get() {
        return LightSceneEffectMode.format2EffectMode(lightSceneDO.lightEffectModeDO.effectMode)
    }

    val effectModeDO: LightEffectModeDO get() {
        return lightSceneDO.lightEffectModeDO
    }

    /**
     * Returns the stored list itself, so a caller that casts it and changes it alters the scene
     * data.
     */
    val effectColourList: List<LightColourDO> get() {
        return lightSceneDO.lightEffectModeDO.colorList
    }

    val awakeTimeStr: String get() {
        return lightSceneDO.awakeTime
    }

    val repeatMode: List<LightRepeatMode> get() {
        return lightSceneDO.repeatModeList.map { LightRepeatMode.format2RepeatMode(it) }
    }

    /**
     * Appends a space after every label, so two entries give "A B " with a trailing space, and an
     * empty list gives an empty string.
     */
    val repeatModeStr: String get() {
        var days = StringBuilder()
        lightSceneDO.repeatModeList.forEach {
            days.append(
                LightRepeatMode.getRepeatModeStr(it)
            ).append(" ")
        }
        return days.toString()
    }

    /**
     * Any stored status that does not parse to ON reads as false.
     */
    val isAutoClose: Boolean get() {
        return LightSceneAutoStatus.format2SceneAutoStatus(lightSceneDO.autoStatus) == LightSceneAutoStatus.ON
    }

    val sceneName: String get() {
        return lightSceneDO.sceneName
    }

    fun setNewEffectModeDO(newEffect: LightEffectModeDO) {
        lightSceneDO.lightEffectModeDO = newEffect
    }

    fun addNewColour(colourDO: LightColourDO) {
        lightSceneDO.lightEffectModeDO.colorList.add(colourDO)
    }

    fun deleteColour(index: Int) {
        // removeAt throws IndexOutOfBoundsException for an index outside the list, and the indexed
        // setters below behave the same way.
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
