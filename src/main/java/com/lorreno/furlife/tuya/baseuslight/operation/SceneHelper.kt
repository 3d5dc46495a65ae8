/*
 * Turns one stored LightSceneItem into two light operations, a scene on/off op and a full scene
 * setting op. It first converts the index, effect, awake time and repeat days into their own value
 * objects, then combines them.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.connection.api.handle.LightOp
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneItem

fun convertSceneOnOff2SceneSetting(lightSceneItem: LightSceneItem): Pair<LightOp, LightOp> {
    val isClose: Boolean = lightSceneItem.isAutoClose
    val index: SceneIndex = SceneIndex.fromIndexInt(lightSceneItem.sceneIndex)
    val holder: EffectHolder = convertEffectDO2Holder(lightSceneItem.effectModeDO)
    // The time string is not checked here. A value without exactly one colon, or with non-numeric
    // parts, fails only when the setting op builds its hex.
    val awake = SceneAwakeTime(lightSceneItem.awakeTimeStr)
    val repeat = parseRepeatMode(lightSceneItem.repeatMode)

    val sceneOp = SceneOp(
        index,
        awake,
        repeat,
        isClose,
        holder
    )

    val sceneOnOffOp = SceneOnOffOp(index, lightSceneItem.isSceneEnabled)
    // The pair holds the on/off op first and the setting op second.
    return Pair(sceneOnOffOp, sceneOp)
}

// Each weekday is one bit (Monday = bit 0); the bits of all modes are OR-ed together.
fun parseRepeatMode(repeatModeList: List<LightRepeatMode>): SceneRepeat {
    val list = repeatModeList.map {
        when (it) {
            LightRepeatMode.ONLY_ONCE -> 0
            LightRepeatMode.EVERYDAY -> 0x7F
            LightRepeatMode.MON -> 0x1
            LightRepeatMode.TUS -> 0x2
            LightRepeatMode.WEN -> 0x4
            LightRepeatMode.THE -> 0x8
            LightRepeatMode.FRI -> 0x10
            LightRepeatMode.SAT -> 0x20
            LightRepeatMode.SUN -> 0x40
        }
    }
    // reduce throws on an empty list, so at least one mode is needed. For example, MON and FRI
    // give 0x1 or 0x10 = 0x11, while ONLY_ONCE alone gives 0.
    val repeatInt = list.reduce { pre, ele ->
        pre or ele
    }
    return SceneRepeat(repeatInt)
}
