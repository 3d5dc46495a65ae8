/*
 * Layout for a disconnected headset. It shows the device avatar, a disconnect status line that may
 * be followed by a time string, and the last located address.
 */
package com.lorreno.furlife.headsettag.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.util.getString
import kotlinx.android.synthetic.main.widget_headset_discon.view.*

class HeadsetDisconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.widget_headset_discon, this)
    }

    fun renderByDevice(host: Fragment, device: IDevice) {
        avatar.renderByDevice(host, device)
    }

    @SuppressLint("SetTextI18n")
    fun showStatusAndTime(timeStr: String) {
        // An empty timeStr shows only the disconnect label. For example, "10:30" shows the label
        // followed directly by "| 10:30", with no space before the bar.
        if (timeStr.isEmpty()) {
            tvStatusItem.text = getString(R.string.disconnect)
        } else {
            tvStatusItem.text = getString(R.string.disconnect) + "| $timeStr"
        }

    }

    fun showLastLocate(address: String) {
        // The address is shown exactly as passed, and an empty string blanks the field.
        tvAddressItem.text = address
    }
}
