/*
 * A custom LinearLayout for the left earbud. It inflates its layout when built, then callers set
 * the image, link state, battery and find state through separate methods. The link and find
 * methods both set the ring view through the same helper, so whichever runs last decides its
 * state.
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
import kotlinx.android.synthetic.main.widget_headset_left_status.view.*

class HeadsetLeftStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Attaches the layout's children to this view. The synthetic properties used below resolve
        // against those children, so this has to run before any other method.
        inflate(context, R.layout.widget_headset_left_status, this)
    }

    fun renderByDevice(device: IDevice) {
        // Device types other than the two handled here leave the image as the layout set it.
        when (device.deviceType) {
            DeviceType.BASEUS_TAG -> {
                imgHeadset.setImageResource(R.drawable.ic_tag_left)
            }
            DeviceType.BASEUS_AIRNORA -> {
                imgHeadset.setImageResource(R.drawable.ic_air_nora_left)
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
        isClickable = connected
    }

    fun showBattery(battery: Int) {
        tagBattery.showBatteryPercent(battery)
    }

    fun showFindState(finding: Boolean) {
        imgHeadsetRing.showIfConnected(finding)
        if (finding) {
            // While finding, the label pairs the side name with the stop text; otherwise it pairs
            // it with the play text.
            progressBarFinding.show()
            tvFindingState.showMultiTextSize(getString(R.string.headset_left), getString(R.string.stop_sound))
        } else {
            progressBarFinding.hide()
            tvFindingState.showMultiTextSize(getString(R.string.headset_left), getString(R.string.play_sound))
        }
    }
}
