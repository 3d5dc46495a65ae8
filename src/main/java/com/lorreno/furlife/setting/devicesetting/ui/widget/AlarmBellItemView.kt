/*
 * Inflates the alarm bell item layout into itself and exposes its category title, description and
 * SilentSwitch to callers. Every method looks up its child by id on each call instead of caching
 * it, so the layout inflated in init must hold views with these ids before any method runs.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorreno.furlife.R

class AlarmBellItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this with attachToRoot true adds the inflated views as children of this
        // FrameLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_alarm_bell, this, true)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvAlarmCategory).text = title
    }

    fun setDesc(desc: String) {
        findViewById<TextView>(R.id.tvAlarmDesc).text = desc
    }

    fun setSwitchSilent(checked: Boolean) {
        findViewById<SilentSwitch>(R.id.silentSwitch).setCheckedSilently(checked)
    }

     fun isChecked() : Boolean {
        return findViewById<SilentSwitch>(R.id.silentSwitch).isChecked
    }

    /**
     * The caller's function is wrapped in a new lambda that forwards the view and checked state to
     * it unchanged.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: (buttonView: View, isChecked: Boolean) -> Unit) {
        findViewById<SilentSwitch>(R.id.silentSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChangeListener(buttonView, isChecked)
        }

    }

}
