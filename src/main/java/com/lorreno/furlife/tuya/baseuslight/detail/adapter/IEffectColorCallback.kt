package com.lorreno.furlife.tuya.baseuslight.detail.adapter

/**
 * Taps on the colour list of an effect: a colour to edit (with its brightness), or the add cell.
 */
interface IEffectColorCallback {
    /**
     * Gets only the brightness; the tapped index is in the adapter's currentSelectedItem.
     */
    fun onEditColor(brightness: Int)

    fun onAddColour()
}
