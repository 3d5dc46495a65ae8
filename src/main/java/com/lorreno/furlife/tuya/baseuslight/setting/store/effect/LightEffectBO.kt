/*
 * Wraps a LightEffectDO for display. Each property is a getter that runs on every access, so it
 * reflects later changes to the wrapped object's var fields and parses the mode strings again each
 * time.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.store.effect

import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 *    Desc: 场景 bo  ， 做界面展示 ， 删除
 */
@Parcelize
data class LightEffectBO(
        val lightEffectDO: LightEffectDO
): Parcelable {

    val originMode: String
        get() = lightEffectDO.effectMode

    val effectMode: LightEffectMode
        get() = LightEffectMode.format2EffectMode(lightEffectDO.effectMode)

    /**
     * This reads the mode string from the nested effectModeDO, while effectMode reads the
     * top-level effectMode string.
     */
    val sceneEffectMode: LightSceneEffectMode
        get() = LightSceneEffectMode.format2EffectMode(lightEffectDO.effectModeDO.effectMode)

    val sceneEffectModeDO
        get() = lightEffectDO.effectModeDO

    val effectName: String
        get() = lightEffectDO.effectName

    val duration: Int
        get() = lightEffectDO.effectModeDO.colourDuration


}
