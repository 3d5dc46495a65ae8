/*
 * Receives edits from LightEffectPanelView: effect mode switches, per-index colour and brightness
 * changes, and colour additions or deletions.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode

interface ILightEffectChangeCallback {
    fun onEffectModeChange(newModeScene: LightSceneEffectMode)
    /**
     * The index is the adapter's selected item at the moment the dialog callback fires.
     */
    fun onColourChange(index: Int, color: Int)
    fun onBrightnessChange(index: Int, brightness: Int)
    fun onAddNewColour()

    fun onDeleteColour(index: Int)
}
