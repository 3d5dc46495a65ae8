/*
 * Keeps one in-memory LightSceneEntity per device, loaded from LightSettingStore or built from
 * factory defaults, and publishes it through a BehaviorSubject. Each save method edits the cache
 * for one scene mode and republishes it, but none of them writes to storage. Only commitSetting
 * persists: it sends the mode's scene to the device as two operations and stores the cache once
 * both complete. resetSetting reloads from the store, which drops uncommitted edits.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import android.annotation.SuppressLint

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.operation.convertSceneOnOff2SceneSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingStore
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class LightSceneSetting(val device: IDevice) : ILightSceneSetting {
    /**
     * Because this is a BehaviorSubject, a late subscriber immediately receives the current cache,
     * since init has already emitted once.
     */
    private val lightSceneEntityStream: BehaviorSubject<LightSceneEntity> =
        BehaviorSubject.create<LightSceneEntity>()


    /**
     * Assigned in init before any other use and then edited in place by the save methods, so each
     * emission passes the same object.
     */
    private lateinit var lightSceneEntityCache: LightSceneEntity

    private var lightSettingStore: LightSettingStore = LightSettingStore(device.deviceId)

    init {
        initLightSceneEntity()
        notifyChanged()
    }

    private fun initLightSceneEntity() {
        val entity = lightSettingStore.lightSceneSetting
        // A stored entity with zero items counts as missing. Defaults are then built and saved at
        // once, so the next load finds them.
        if (entity != null && entity.itemCount != 0) {
            lightSceneEntityCache = entity
        } else {
            val list = LightSettingsFactory.initDefaultSceneEntity()
            lightSceneEntityCache = LightSceneEntity(list)
            lightSettingStore.saveLightSceneSetting(lightSceneEntityCache)
        }
    }

    private fun notifyChanged() {
        lightSceneEntityStream.onNext(lightSceneEntityCache)
    }

    /**
     * hide() hands out only the Observable side, so callers can't push values into the subject.
     */
    override fun obtainSceneSetting(): Observable<LightSceneEntity> = lightSceneEntityStream.hide()

    override fun saveLightDurationByMode(duration: Int, mode: String) {
        lightSceneEntityCache.setLightDurationByMode(duration, mode)
        notifyChanged()
    }

    override fun saveLightSceneNameByMode(name: String, mode: String) {
        lightSceneEntityCache.saveNameByMode(name, mode)
        notifyChanged()
    }

    override fun saveLightRepeatMode(repeatList: List<String>, mode: String) {
        lightSceneEntityCache.saveRepeatMode(repeatList, mode)
        notifyChanged()
    }

    override fun saveLightAwakeTime(time: String, mode: String) {
        lightSceneEntityCache.saveLightAwakeTime(time, mode)
        notifyChanged()
    }

    override fun saveAutoClose(autoStatus: LightSceneAutoStatus, mode: String) {
        lightSceneEntityCache.saveAutoCloseByMode(autoStatus, mode)
        notifyChanged()
    }

    @SuppressLint("CheckResult")
    override fun commitSetting(mode: String): Completable {
        (device as BaseusLightDevice)
        val item = lightSceneEntityCache.getSceneItemByMode(mode)
        return if (item != null) {
            // Send the on/off operation, wait briefly, then send the scene settings;
            // the cache is persisted only once both operations succeed.
            val pair = convertSceneOnOff2SceneSetting(item)
            // The on/off operation goes first. The 500 ms delay falls between its completion and
            // the scene-settings operation, and any error skips doOnComplete.
            device.sendOperation(pair.first)
                .delay(500, TimeUnit.MILLISECONDS)
                .andThen(device.sendOperation(pair.second))
                .doOnComplete {
                    // The whole cache is saved, so uncommitted edits to other modes are persisted
                    // along with this one.
                    lightSettingStore.saveLightSceneSetting(lightSceneEntityCache)
                    notifyChanged()
                }
        } else {
            // An unknown mode gives an error Completable instead of throwing. Nothing is sent or
            // saved.
            Completable.error(RuntimeException(" lightSceneEntityCache.getSceneItemByMode(mode) get nothing"))
        }
    }

    override fun resetSetting() {
        // Re-reading storage discards edits since the last commit. If the stored entity is empty,
        // defaults are saved again.
        initLightSceneEntity()
        notifyChanged()
    }

    override fun saveNewEffectMode(newSceneEffectMode: LightSceneEffectMode, mode: String) {
        lightSceneEntityCache.setNewEffectMode(newSceneEffectMode, mode)
        notifyChanged()
    }

    override fun addNewColour(sceneMode: String) {
        lightSceneEntityCache.addNewColour(sceneMode)
        notifyChanged()
    }

    override fun deleteColour(index: Int, sceneMode: String) {
        // The index is passed through unchecked, so range handling rests with
        // LightSceneEntity.deleteColour.
        lightSceneEntityCache.deleteColour(index, sceneMode)
        notifyChanged()
    }

    override fun saveColorByMode(index: Int, color: Int, sceneMode: String) {
        lightSceneEntityCache.setLightColorByMode(index, color, sceneMode)
        notifyChanged()
    }

    override fun saveBrightnessByMode(index: Int, brightness: Int, sceneMode: String) {
        lightSceneEntityCache.setLightBrightnessByMode(index, brightness, sceneMode)
        notifyChanged()
    }

    override fun saveColourSpeedByMode(speed: Int, sceneMode: String) {
        lightSceneEntityCache.setLightSpeedByMode(speed, sceneMode)
        notifyChanged()
    }

    override fun saveSceneEnable(checked: Boolean, mode: String) {
        lightSceneEntityCache.setLightSceneEnableByMode(checked, mode)
        notifyChanged()
    }
}
