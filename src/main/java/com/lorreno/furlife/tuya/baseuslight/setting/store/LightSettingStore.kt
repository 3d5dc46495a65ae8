/*
 * Saves and reads one device's colour, scene and effect settings as parcelable values under three
 * fixed keys, in the store HFStorage returns for the device id. No store reference is kept, so
 * every read, write and clear looks the store up again by id.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store

import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourEntity
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectEntity
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEntity
import com.lorreno.usuallib.storage.HFStorage
import com.lorreno.usuallib.storage.HFStore

/**
 * Persists the light settings of one device in its own store.
 */
class LightSettingStore(val deviceId: String) {

    fun saveLightColourSetting(lightColourEntity: LightColourEntity) {
        getStore().put(KEY_LIGHT_COLOUR, lightColourEntity)
    }

    /**
     * The property is nullable, so callers must handle a null result from getParcelable.
     */
    val lightColourSetting: LightColourEntity? get() =
        getStore().getParcelable(KEY_LIGHT_COLOUR, LightColourEntity::class.java)

    fun saveLightSceneSetting(lightSceneEntity: LightSceneEntity) {
        getStore().put(KEY_LIGHT_SCENE, lightSceneEntity)
    }

    val lightSceneSetting: LightSceneEntity? get() =
        getStore().getParcelable(KEY_LIGHT_SCENE, LightSceneEntity::class.java)

    fun saveLightEffectSetting(lightEffectEntity: LightEffectEntity) {
        getStore().put(KEY_LIGHT_EFFECT,lightEffectEntity)
    }

    val lightEffectSetting: LightEffectEntity? get() =
        getStore().getParcelable(KEY_LIGHT_EFFECT, LightEffectEntity::class.java)

    private fun getStore(): HFStore =
        HFStorage.getStore(deviceId)

    /**
     * Calls clearAll on the device's store instead of removing the three keys one by one.
     */
    fun removeAllSettings() {
        HFStorage.getStore(deviceId).clearAll()
    }


    /**
     * Keys under which each setting is stored; renaming one leaves values saved under the old key
     * out of reach of these getters.
     */
    companion object {
        const val KEY_LIGHT_COLOUR: String = "light_color"
        const val KEY_LIGHT_EFFECT: String = "light_effect"
        const val KEY_LIGHT_SCENE: String = "light_scene"
    }
}
