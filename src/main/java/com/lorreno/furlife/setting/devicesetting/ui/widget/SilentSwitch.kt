package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat

/**
 * SwitchCompat that can change its state without telling its listener, so a state restored from
 * data or reverted after a failed save is not taken for a user toggle.
 */
class SilentSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {

    /**
     * Kept because CompoundButton offers no getter for its listener, and setCheckedSilently has to
     * put it back.
     */
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setCheckedSilently(checked: Boolean) {
        // The listener is detached for the change only, then put back.
        super.setOnCheckedChangeListener(null)
        // Setting the state it already has changes nothing.
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
