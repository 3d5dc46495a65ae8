/*
 * A titled row with a description and a SilentSwitch; the title and description come from XML
 * attributes. updateSettingState decides how switch changes are handled: when enabled, each toggle
 * goes to updateCheckStateCallback; when disabled, the toggle is undone and invalidCallback runs.
 * Until the first call, this class sets no listener on the switch.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.lorreno.furlife.R

class SwitchItemView : FrameLayout {
    /**
     * Read at the moment the switch changes, so reassigning it also affects a listener that is
     * already installed.
     */
    var updateCheckStateCallback: ((silentSwitch: SilentSwitch, checked: Boolean) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.widget_switch_item, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView)?.run {
            val title = getString(R.styleable.SwitchItemView_sivTitle)
            val desc = getString(R.styleable.SwitchItemView_sivDesc)
            // Both setters run after inflate, because they look up children by id.
            setTitle(title)
            setDesc(desc)
            recycle()
        }
    }

    private fun setTitle(titleText: String?) {
        // A null title keeps the layout's own text, whereas setDesc assigns null and so clears the
        // description.
        titleText?.run {
            findViewById<TextView>(R.id.tvTitle).text = this
        }
    }

    private fun setDesc(descText: String?) {
        findViewById<TextView>(R.id.tvDesc).text = descText
    }

    fun updateSwitchStateSilently(checked: Boolean) {
        findViewById<SilentSwitch>(R.id.switchCompat).setCheckedSilently(checked)
    }

    fun updateSettingState(enable: Boolean, invalidCallback: (() -> Unit)?) {
        if (enable) {
            // Each call replaces the previous listener, so only the most recent enable state
            // applies.
            findViewById<SilentSwitch>(R.id.switchCompat).setOnCheckedChangeListener { _, isChecked ->
                updateCheckStateCallback?.invoke(findViewById(R.id.switchCompat), isChecked)
            }
        } else {
            findViewById<SilentSwitch>(R.id.switchCompat).setOnCheckedChangeListener { _, isChecked ->
                // Revert the toggle while the setting is disabled
                findViewById<SilentSwitch>(R.id.switchCompat).isChecked = !isChecked
                // Runs after the reverting assignment above, so a user who switches on while
                // disabled sees it return to off before the callback.
                invalidCallback?.invoke()
            }
        }
    }
}
