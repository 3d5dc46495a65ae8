package com.lorreno.furlife.headsettag.device.view

import android.view.View
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.ui.view.DeviceListViewHolder
import com.lorreno.furlife.headsettag.detail.HeadsetDetailsActivityStarter
import com.lorreno.furlife.headsettag.device.BaseusTagDevice

/**
 * The headset tag pair's row: avatar, name and link status, and the last place while
 * disconnected. Finding is done on the detail screen.
 */
class HeadsetViewHolder(itemView: View) : DeviceListViewHolder(itemView) {

    /**
     * Null until the first onRefresh.
     */
    private var currentDevice: BaseusTagDevice? = null

    init {
        itemView.setOnClickListener {
            // currentDevice is read at click time, so a recycled row opens the device it shows
            // now.
            HeadsetDetailsActivityStarter.start(itemView.context, currentDevice?.identifier)
        }
    }

    override fun onRefresh(device: IDevice) {
        val headsetDevice = device as BaseusTagDevice
        currentDevice = headsetDevice
        // Drop subscriptions left over from the previously bound device
        disposable.clear()
        bindLinkAndLastLocate(headsetDevice)
    }
}
