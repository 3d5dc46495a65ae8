/*
 * Bottom-sheet dialog that picks a colour and a 1-based brightness and reports them through an
 * optional IColorPickerCallback. Releasing a touch on the picker and finishing a bar drag both
 * send colour plus brightness. Save and Delete dismiss the sheet before calling back.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorreno.furlife.R
import kotlinx.android.synthetic.main.dialog_light_color_picker.*

/**
 * 颜色选择以及亮度设置Dialog
 */
class LightColorPickDialog(
    context: Context,
    private val colorPickerCallback: IColorPickerCallback? = null,
    private val showDelete: Boolean = false,
    private val brightness: Int = 1
) : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.dialog_light_color_picker)
        initView()
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }

    private fun initView() {
        // Dismisses first, then saves the picker's current colour.
        btnSave.setOnClickListener {
            dismiss()
            colorPickerCallback?.onSaveColor(colorPickerView.getColor())
        }

        // Bar progress is 0-based, so progress 0 is sent as brightness 1.
        colorPickerView.addOnColorSelected {
            colorPickerCallback?.onSendColorAndBrightness(
                colorPickerView.getColor(),
                brightnessBar.getCurrentProgress() + 1
            )
        }
        tvDeleteColor.setOnClickListener {
            dismiss()
            colorPickerCallback?.onDeleteColor()
        }
        tvDeleteColor.visibility = if (showDelete) View.VISIBLE else View.GONE
        // Above 8, the bar keeps its default progress and no finish callback is set, so bar drags
        // report nothing.
        if (brightness > 8) return

        // 进度从0开始，亮度从1开始
        val realBrightness = if (brightness > 0) brightness - 1 else 0
        // Brightness 5 starts the bar at progress 4; zero or negative values start it at 0.
        brightnessBar.setCurrentProgress(realBrightness)
        // A finished drag to progress 3 saves brightness 4, then sends 4 with the current colour.
        brightnessBar.setSeekChangedFinishCallback {
            val realBrightness = it + 1
            colorPickerCallback?.onSaveBrightness(realBrightness)
            colorPickerCallback?.onSendColorAndBrightness(colorPickerView.getColor(), realBrightness)
        }
    }


}
