/*
 * Keeps one device's light-effect settings in an in-memory entity, saves them to a per-device
 * store and sends them to the light. At construction the entity is loaded from the store, or built
 * from defaults and saved when the store is empty, then published. Each edit method changes the
 * cached entity and republishes it, but the store is written again only after commitSetting gets
 * the effect accepted by the device. saveEffectMode switches the current mode, checks the device's
 * sensors for screen and music modes, commits, and restores the previous mode if any step fails.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import android.annotation.SuppressLint

import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.operation.LightEffectOp
import com.lorreno.furlife.tuya.baseuslight.operation.convertEffectDO2Holder
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingStore
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import com.lorreno.furlife.util.getString

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LightEffectSetting(val device: IDevice) :
    ILightEffectSetting {
    /**
     * Keyed by device id, so each device keeps its own saved effects.
     */
    private var lightSettingStore = LightSettingStore(device.deviceId)
    /**
     * A BehaviorSubject hands the latest entity to every new subscriber at once, so the init call
     * to notifyChanged gives the first screen its data.
     */
    private val lightEffectEntityStream = BehaviorSubject.create<LightEffectEntity>()

    /**
     * 这个永远都不可能为null
     */
    private lateinit var lightEffectEntityCache: LightEffectEntity

    init {
        initLightEffectEntity()
        notifyChanged()
    }


    private fun initLightEffectEntity() {
        val lightEffectDB = lightSettingStore.lightEffectSetting
        // Treats a missing entity and one with zero items alike, replacing both with freshly saved
        // defaults.
        lightEffectEntityCache = if (lightEffectDB == null || lightEffectDB.itemCount == 0)
            LightEffectEntity(
                LightSettingsFactory.initDefaultEffectEntity()
            ).also {
                lightSettingStore.saveLightEffectSetting(it)
            }
        else lightEffectDB
    }

    /**
     * 通知最新数据
     */
    private fun notifyChanged() {
        lightEffectEntityStream.onNext(lightEffectEntityCache)
    }

    override fun obtainEffectSetting(): Observable<LightEffectEntity> {
        // hide() returns a plain Observable, so callers can read the stream but cannot push values
        // into it.
        return lightEffectEntityStream.hide()
    }


    /**
     * Like the other edit methods below, this changes memory only; the store keeps the old value
     * until a commit succeeds.
     */
    override fun saveLightEffectNameByMode(name: String, mode: String) {
        lightEffectEntityCache.saveLightEffectNameByMode(name, mode)
        notifyChanged()
    }

    /**
     * 同步给灯
     */
    override fun commitSetting(mode: String): Completable {
        // This cast lets the later calls use BaseusLightDevice methods; any other IDevice throws
        // ClassCastException here, before a Completable is returned.
        device as BaseusLightDevice
        // If the mode has no effect, or any link in the chain is null, the let block is skipped
        // and the caller gets an error Completable instead.
        return lightEffectEntityCache.getEffectByMode(mode)?.lightEffectDO?.effectModeDO?.let {
            val effectHolder = convertEffectDO2Holder(it)
            LightEffectOp(effectHolder)
                .run { device.sendOperation(this) }
                .doOnComplete {
                    // Saving only on completion means a failed send leaves the store unchanged,
                    // while the unsent edits stay in the cache.
                    lightSettingStore.saveLightEffectSetting(lightEffectEntityCache)
                    notifyChanged()
                }
        } ?: Completable.error(IllegalStateException("lightEffectEntityCache.getEffectByMode(mode) found nothing "))
    }

    /**
     * 重置到默认
     */
    override fun resetSetting() {
        // Reloads the saved entity, dropping unsaved edits; defaults are used only when the store
        // holds nothing or an entity with zero items.
        initLightEffectEntity()
        notifyChanged()
    }

    override fun saveNewEffectMode(
        newSceneEffectMode: LightSceneEffectMode,
        mode: String
    ) {
        lightEffectEntityCache.saveNewEffectMode(newSceneEffectMode, mode)
        notifyChanged()
    }

    override fun addNewColour(effectMode: String) {
        lightEffectEntityCache.addNewColour(effectMode)
        notifyChanged()
    }

    override fun deleteColour(index: Int, effectMode: String) {
        lightEffectEntityCache.deleteColour(index, effectMode)
        notifyChanged()
    }

    override fun saveColorByMode(
        index: Int,
        color: Int,
        effectMode: String
    ) {
        lightEffectEntityCache.saveColourByMode(index, color, effectMode)
        notifyChanged()
    }

    override fun saveBrightnessByMode(index: Int, brightness: Int, effectMode: String) {
        lightEffectEntityCache.saveBrightnessByMode(index, brightness, effectMode)
        notifyChanged()
    }

    override fun saveColourSpeedByMode(speed: Int, effectMode: String) {
        lightEffectEntityCache.saveColourSpeedByMode(speed, effectMode)
        notifyChanged()
    }

    @SuppressLint("CheckResult")
    override fun saveEffectMode(mode: String): Completable {
        // Kept so the doOnError handler can restore the mode if detection or sending fails.
        val lastMode = lightEffectEntityCache.currentEffect.originMode
        // The new mode is set before the checks run, because commitSetting reads the effect for
        // this mode from the cache.
        lightEffectEntityCache.saveCurrentMode(mode)
        device as BaseusLightDevice
        val newEffectMode = LightEffectMode.format2EffectMode(mode)
        val detect = when (newEffectMode) {
            LightEffectMode.SCREEN -> {
                //不支持屏幕取色的就不下发
                device.obtainSensorAvailable()
                    .map { it.colorAvailable }
            }
            LightEffectMode.MUSICAL -> {
                device.obtainSensorAvailable()
                    .map { it.voiceAvailable }
            }
            else -> Observable.just(true)
        }
        return detect
            // The sensor stream never ends; only its current value is checked, so the effect is
            // sent once and the Completable completes.
            .take(1)
            .flatMapCompletable {
                // Reaching commitSetting means the sensor is available, or the mode needs no
                // sensor.
                if (it) {
                    commitSetting(mode)
                } else {
                    val msg = when (newEffectMode) {
                        LightEffectMode.SCREEN -> {
                            getString(R.string.dont_support_effect_screen)
                        }
                        LightEffectMode.MUSICAL -> {
                            getString(R.string.dont_support_effect_musical)
                        }
                        else -> {
                            "save effect error"
                        }
                    }
                    // Throwing inside flatMapCompletable becomes an error on the returned
                    // Completable, which runs the rollback to lastMode.
                    throw IllegalStateException(msg)
                }
            }
            .doOnError {
                //同步失败回退
                lightEffectEntityCache.saveCurrentMode(lastMode)
            }
    }

    override fun saveColourDurationByMode(duration: Int, effectMode: String) {
        lightEffectEntityCache.saveColourDurationByMode(duration, effectMode)
        notifyChanged()
    }
}
