package com.lorreno.furlife.tuya.baseuslight.setting.store.scene

import android.os.Parcelable
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import kotlinx.android.parcel.Parcelize

/**
 *<pre>
 *     desc   : 灯光情景的实体类
 *</pre>
 */
@Parcelize
data class LightSceneDO(
    val sceneIndex: Int,
    var sceneEnabled: Boolean,
    var sceneName: String,
    val sceneMode: String,
    var repeatModeList: List<String>,
    var awakeTime: String,
    var autoStatus: String,
    var lightEffectModeDO: LightEffectModeDO
) : Parcelable
