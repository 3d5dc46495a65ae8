/*
 * Inflates widget_light_switch and passes a checked state into its autoSwitch, and its changes
 * back out as plain Boolean callbacks.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.lorreno.furlife.R

import kotlinx.android.synthetic.main.widget_light_switch.view.*

/**
 * Description : 开关灯光  view
 */
class LightSwitchView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.widget_light_switch, this)
    }

    /**
     * 设置开关状态
     */
    fun setSwitchCheckStatus(checked: Boolean) {
        // Goes through autoSwitch.setCheckedSilently rather than assigning the checked state
        // directly.
        autoSwitch.setCheckedSilently(checked)
    }

    /**
     * 开关状态改变回调
     */
    fun addOnChangeCallback(onAutoCloseChanged: (Boolean) -> Unit) {
        // The lambda forwards only isChecked to the caller and drops the switch reference.
        autoSwitch.setOnCheckedChangeListener { _, isChecked ->
            onAutoCloseChanged.invoke(isChecked)
        }
    }
}
