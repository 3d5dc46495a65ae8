/*
 * Layout for a connected headset. It inflates its own widget tree and passes device rendering to
 * an avatar and to one status widget for each side. Its setters send link, battery and find
 * updates to the left or right widget, and the click methods attach a caller-supplied lambda to
 * each side's widget.
 */
package com.lorreno.furlife.headsettag.detail.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import kotlinx.android.synthetic.main.widget_headset_conn.view.*

class HeadsetConnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's children to this ConstraintLayout,
        // which is where the synthetic accessors such as avatar look them up.
        inflate(context, R.layout.widget_headset_conn, this)
    }

    // Only the avatar receives the host Fragment; the two status widgets render from the device
    // alone.
    fun renderByDevice(host: Fragment, device: IDevice) {
        avatar.renderByDevice(host, device)
        headsetLeftStatus.renderByDevice(device)
        headsetRightStatus.renderByDevice(device)

    }

    fun renderLeftLinkState(connected: Boolean) {
        headsetLeftStatus.showLinkState(connected)
    }

    fun renderLeftBattery(battery: Int) {
        headsetLeftStatus.showBattery(battery)
    }

    fun renderLeftFindState(finding: Boolean) {
        headsetLeftStatus.showFindState(finding)
    }

    fun renderRightLinkState(connected: Boolean) {
        headsetRightStatus.showLinkState(connected)
    }

    fun renderRightBattery(battery: Int) {
        headsetRightStatus.showBattery(battery)
    }

    fun renderRightFindState(finding: Boolean) {
        headsetRightStatus.showFindState(finding)
    }

    fun leftHeadsetClickListener(click: () -> Unit) {
        // Setting a listener replaces any earlier one on this widget, so only the latest lambda
        // runs on click.
        headsetLeftStatus.setOnClickListener {
            click()
        }
    }

    fun rightHeadsetClickListener(click: () -> Unit) {
        headsetRightStatus.setOnClickListener {
            click()
        }
    }

}
