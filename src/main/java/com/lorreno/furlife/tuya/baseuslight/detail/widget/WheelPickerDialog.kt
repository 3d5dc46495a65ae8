/*
 * Bottom sheet with a wheel showing dataList; select dismisses and hands the item at the wheel's
 * current position to callback, cancel just dismisses, and outside touches are ignored.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorreno.furlife.R

class WheelPickerDialog(
    context: Context,
    private val dataList: List<out Any>,
    private val callback: (pickerItem: Any) -> Unit
) :
    BottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_wheel_picker)
        initView()
        setCanceledOnTouchOutside(false)
    }

    private fun initView() {

        findViewById<WheelPicker>(R.id.wheelPicker)!!.data = dataList

        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSelect)!!.setOnClickListener {
            dismiss()
            // The item is looked up in the wheel's data at its current position, so it is one of
            // the dataList entries.
            callback.invoke(findViewById<WheelPicker>(R.id.wheelPicker)!!.data[findViewById<WheelPicker>(
                R.id.wheelPicker)!!.currentItemPosition]!!)
        }

    }
}
