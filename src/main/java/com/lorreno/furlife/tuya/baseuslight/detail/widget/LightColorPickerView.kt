/*
 * Colour picker view that adds one release listener. Each touch ending in ACTION_UP runs the
 * stored callback before the superclass handles that event.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.skydoves.colorpickerview.ColorPickerView

class LightColorPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ColorPickerView(context, attrs, defStyleAttr) {
    private var colorSelect: (() -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event has no action, so it never triggers the callback.
        if (event?.actionMasked == MotionEvent.ACTION_UP) {
            colorSelect?.invoke()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps only one callback; a later call replaces the earlier one.
     */
    fun addOnColorSelected(colorSelect: () -> Unit) {
        this.colorSelect = colorSelect
    }
}
