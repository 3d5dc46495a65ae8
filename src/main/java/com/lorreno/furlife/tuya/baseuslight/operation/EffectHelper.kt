/*
 * Turns a stored effect record into an EffectHolder that LightEffectOp can encode. It maps the
 * stored mode onto the wire-level EffectMode and splits the colour entries into parallel lists.
 * The speed and duration are passed through unchanged, and EffectHolder clamps them later.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode

/**
 * Colours and brightnesses are filled in the same loop, so index i in both lists belongs to the
 * same colour entry. EffectHolder depends on this pairing.
 */
fun convertEffectDO2Holder(effectModeDO: LightEffectModeDO): EffectHolder {
    val mode = parseEffectMode(effectModeDO.effectMode)
    val colorList = effectModeDO.colorList
    val speed = effectModeDO.colourSpeed
    val duration = effectModeDO.colourDuration
    val colors = ArrayList<Int>()
    val brights = ArrayList<Int>()
    for (colorDO in colorList) {
        colors.add(colorDO.color)
        brights.add(colorDO.brightness)
    }
    return EffectHolder(mode, colors, brights, speed, duration)
}

private fun parseEffectMode(effectMode: String): EffectMode {
    // Each stored scene mode maps to exactly one EffectMode. A new LightSceneEffectMode value
    // would need a branch here.
    return when (LightSceneEffectMode.format2EffectMode(effectMode)) {

        LightSceneEffectMode.COLOR -> EffectMode.ColorSensor

        LightSceneEffectMode.MUSICAL -> EffectMode.VoiceSensor

        LightSceneEffectMode.SINGLE -> EffectMode.SingleColor

        LightSceneEffectMode.FLASH -> EffectMode.ForceTwinkle

        LightSceneEffectMode.JUMP -> EffectMode.Leap

        LightSceneEffectMode.FLOW -> EffectMode.Fluxay

        LightSceneEffectMode.BREATH -> EffectMode.Breath

        LightSceneEffectMode.GRADUALLYBRIGHT -> EffectMode.FadeUp

        LightSceneEffectMode.GRADUALLYDARKEN -> EffectMode.FadeDown
    }
}
