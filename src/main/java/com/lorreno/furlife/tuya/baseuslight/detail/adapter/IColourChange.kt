package com.lorreno.furlife.tuya.baseuslight.detail.adapter

/**
 * Changes made on the colour edit panel: the first three only store the value, the last one also
 * previews colour and brightness on the light.
 */
interface IColourChange {
    fun saveColor(colorInt: Int)

    fun nameChange(name: String)

    fun brightnessChange(brightness: Int)

    /**
     * The only call here that sends colour and brightness to the light.
     */
    fun onSaveColorAndBrightness(colorInt: Int, brightness: Int)
}
