/*
 * Spinner selection callback; the value is untyped, and LightEffectPanelView casts it to String.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

interface ISpinnerSelected {
    fun onSelected(text: Any)
}
