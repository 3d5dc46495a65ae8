/*
 * Holds a parcelable list of scene items and forwards each edit to the item whose raw stored mode
 * string equals the given mode. Every edit method looks up the item through getSceneItemByMode and
 * does nothing if no item matches. Effect modes and new colours are built by LightSettingsFactory
 * before they are passed to the item. Lookup by list position goes through sceneIndex instead.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import kotlinx.android.parcel.Parcelize

@Parcelize
class LightSceneEntity(
    val sceneList: List<LightSceneItem>
) : Parcelable {

    val itemCount get()= sceneList.size

    // Scene indices are 1-based while positions are 0-based
    fun getSceneItemByIndex(position: Int): LightSceneItem {
        // first throws NoSuchElementException when no item has the matching sceneIndex; for
        // example, position 2 finds the item with sceneIndex 3.
        return sceneList.first{
            it.sceneIndex == position + 1
        }
    }

    /**
     * Compares against the raw originMode string rather than the parsed LightSceneMode, so an
     * unrecognised stored mode still matches its own item; with duplicates, the first match in
     * list order wins.
     */
    fun getSceneItemByMode(mode: String): LightSceneItem? {
        sceneList.forEach {
            if (it.originMode == mode) {
                return it
            }
        }
        return null
    }

    fun saveAutoCloseByMode(autoStatus: LightSceneAutoStatus, mode: String) {
        getSceneItemByMode(mode)?.setAutoStatus(autoStatus)
    }

    fun saveNameByMode(name: String, mode: String) {
        getSceneItemByMode(mode)?.setSceneName(name)
    }

    fun setLightDurationByMode(duration: Int, mode: String) {
        getSceneItemByMode(mode)?.setDuration(duration)
    }

    fun saveLightAwakeTime(time: String, mode: String) {
        getSceneItemByMode(mode)?.setAwakeTime(time)
    }

    fun saveRepeatMode(repeatModeList: List<String>, mode: String) {
        getSceneItemByMode(mode)?.setRepeatModeList(repeatModeList)
    }

    fun setNewEffectMode(newSceneEffectMode: LightSceneEffectMode, mode: String) {
        // The item's effect object is replaced by a new one from the factory, so later colour,
        // speed and duration edits apply to that new object.
        getSceneItemByMode(mode)?.setNewEffectModeDO(
            LightSettingsFactory.createEffectBySceneEffectMode(
                newSceneEffectMode
            )
        )
    }

    fun addNewColour(sceneMode: String) {
        getSceneItemByMode(sceneMode)?.addNewColour(LightSettingsFactory.createRandomColour())
    }

    /**
     * The index is passed through unchecked, so an out-of-range index throws from the item's list
     * removal.
     */
    fun deleteColour(index: Int, sceneMode: String) {
        getSceneItemByMode(sceneMode)?.deleteColour(index)
    }

    fun setLightColorByMode(index: Int, color: Int, sceneMode: String) {
        getSceneItemByMode(sceneMode)?.setColorByIndex(index, color)
    }

    fun setLightBrightnessByMode(index: Int, brightness: Int, sceneMode: String) {
        getSceneItemByMode(sceneMode)?.setColorBrightnessByIndex(index, brightness)
    }

    fun setLightSpeedByMode(speed: Int, sceneMode: String) {
        getSceneItemByMode(sceneMode)?.setColourSpeed(speed)
    }

    fun setLightSceneEnableByMode(checked: Boolean, mode: String) {
        getSceneItemByMode(mode)?.setSceneEnabled(checked)
    }
}
