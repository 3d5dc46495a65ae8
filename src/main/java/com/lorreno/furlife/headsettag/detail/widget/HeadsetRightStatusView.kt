/*
 * Mirrors the left-side view for the right earbud, using the right-side layout, drawables and side
 * label. The same call-order rule applies: the link-state and find-state methods both drive the
 * ring view, and the later call wins. A caller would typically render the device once and then
 * push connection, battery and find updates as they arrive.
 */
package com.lorreno.furlife.headsettag.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.utils.showAlphaIfConnected
import com.lorreno.furlife.device.utils.showIfConnected
import com.lorreno.furlife.device.utils.showMultiTextSize
import com.lorreno.furlife.util.getString
import kotlinx.android.synthetic.main.widget_headset_right_status.view.*

class HeadsetRightStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must run first, because every synthetic view property below reads from the inflated
        // children.
        inflate(context, R.layout.widget_headset_right_status, this)
    }

    fun renderByDevice(device: IDevice) {
        when (device.deviceType) {
            DeviceType.BASEUS_TAG -> {
                imgHeadset.setImageResource(R.drawable.ic_tag_right)
            }
            DeviceType.BASEUS_AIRNORA -> {
                imgHeadset.setImageResource(R.drawable.ic_air_nora_right)
            }
            else -> {
            }
        }
    }

    fun showLinkState(connected: Boolean) {
        imgHeadset.showAlphaIfConnected(connected)
        tvFindingState.showIfConnected(connected)
        imgHeadsetRing.showIfConnected(connected)
        tagBattery.showIfConnected(connected)
        // Clickability follows the link flag and is reset on every call, so a disconnect turns
        // clicks off until the next connected update.
        isClickable = connected
    }

    fun showBattery(battery: Int) {
        // The value is passed on as given, with no range check in this view.
        tagBattery.showBatteryPercent(battery)
    }

    fun showFindState(finding: Boolean) {
        imgHeadsetRing.showIfConnected(finding)
        if (finding) {
            progressBarFinding.show()
            tvFindingState.showMultiTextSize(getString(R.string.headset_right), getString(R.string.stop_sound))
        } else {
            progressBarFinding.hide()
            tvFindingState.showMultiTextSize(getString(R.string.headset_right), getString(R.string.play_sound))
        }
    }
}
