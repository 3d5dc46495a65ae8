/*
 * Footer panel that shows one colour's name and swatch and forwards edits to an IColourChange.
 * updateColour fills the views and caches the name and brightness. The name watcher compares new
 * text against that cached name. Tapping the swatch opens LightColorPickDialog, seeded with the
 * cached brightness.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.IColourChange
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourBO
import com.lorreno.furlife.util.TextWatcherAdapter
import kotlinx.android.synthetic.main.layout_light_colour_footer.view.*

class LightColourPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Name last set by updateColour; user edits do not change it.
    private var textCache = ""
    // Starting brightness for the dialog; it stays 1 until updateColour runs.
    private var brightnessCache = 1
    private var colorChange: IColourChange? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_light_colour_footer, this)
        editColourName.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Skips text equal to the cache, so updateColour's own setText is not reported;
                // typing back to the cached name is not reported either.
                if (textCache != s.toString()) {
                    colorChange?.nameChange(s.toString())
                }
            }
        })
        colorLayout.setOnClickListener {
            showColorPickerDialog()
        }
    }

    private fun showColorPickerDialog() {
        // A new dialog is built per tap, with the delete button hidden, so its delete handler is
        // empty.
        val dialog = LightColorPickDialog(
            context, object : IColorPickerCallback {
                override fun onSaveColor(color: Int) {
                    colorChange?.saveColor(color)
                    // The swatch updates only on Save; live sends leave it unchanged.
                    imgOvalColor.setFillColor(color)
                }

                override fun onSendColorAndBrightness(color: Int, mBrightness: Int) {
                    colorChange?.onSaveColorAndBrightness(color, mBrightness)
                }

                override fun onSaveBrightness(mBrightness: Int) {
                    colorChange?.brightnessChange(mBrightness)
                }

                override fun onDeleteColor() {}
            },
            false, brightnessCache
        )
        dialog.show()
    }

    fun addColourChangeCallback(colorChange: IColourChange) {
        this.colorChange = colorChange
    }

    fun updateColour(lightColourBO: LightColourBO) {
        // Caches are set before setText, so the watcher treats the new name as unchanged.
        textCache = lightColourBO.name
        brightnessCache = lightColourBO.brightness
        editColourName.setText(lightColourBO.name)
        imgOvalColor.setFillColor(lightColourBO.color)
    }
}
