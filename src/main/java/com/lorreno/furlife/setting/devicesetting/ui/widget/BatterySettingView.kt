/*
 * Inflates the battery setting layout into this RelativeLayout and routes a battery percentage to
 * one of two BatteryTextView children. The level view is batteryView and the tip view is
 * batteryTipsView, and each method finds its target by id on each call.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.furlife.widget.BatteryTextView

class BatterySettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // With this as the root, View.inflate attaches the layout's views as children of this
        // view.
        View.inflate(context, R.layout.widget_battery_setting, this)
    }

    fun showBattery(batteryPercent: Int) {
        findViewById<BatteryTextView>(R.id.batteryView).showBattery(batteryPercent)
    }

    fun showBatteryPercent(batteryPercent: Int) {
        findViewById<BatteryTextView>(R.id.batteryView).showBatteryPercent(batteryPercent)
    }

    /**
     * This takes the same percentage as the level methods but sends it to the tip view.
     */
    fun tipsGoneIfNotLowBattery(batteryPercent: Int) {
        findViewById<BatteryTextView>(R.id.batteryTipsView).goneIfNotLowBattery(batteryPercent)
    }

    /**
     * The tip text comes from a string resource id, while the title below takes a ready-made
     * string.
     */
    fun setTipsText(@StringRes textRes: Int) {
        findViewById<BatteryTextView>(R.id.batteryTipsView).setText(textRes)
    }

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tvBatteryTitle).text = title
    }

}
