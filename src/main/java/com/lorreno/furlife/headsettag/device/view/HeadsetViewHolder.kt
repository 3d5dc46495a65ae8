package com.lorreno.furlife.headsettag.device.view

import android.app.Activity
import android.view.View
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.ui.view.DeviceListViewHolder
import com.lorreno.furlife.device.utils.showIfDisconnected
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.headsettag.detail.HeadsetDetailsActivityStarter
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.LastLocateLabelView
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The headset tag pair's row: avatar, name and link status, and the last place while
 * disconnected. Finding is done on the detail screen.
 */
class HeadsetViewHolder(itemView: View) : DeviceListViewHolder(itemView) {

    private var currentDevice: BaseusTagDevice? = null

    init {
        itemView.setOnClickListener {
            HeadsetDetailsActivityStarter.start(itemView.context, currentDevice?.identifier)
        }
    }

    override fun onRefresh(device: IDevice) {
        val headsetDevice = device as BaseusTagDevice
        currentDevice = headsetDevice
        // Drop subscriptions left over from the previously bound device
        disposable.clear()

        val linkStateDisposable = headsetDevice.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ linkStatus ->
                itemView.findViewById<AvatarView>(R.id.imageDeviceItem).renderByDevice(itemView.context as Activity, device)
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).showNameAndStatus(device.name, linkStatus.strStatus)
                itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem).showIfDisconnected(linkStatus)
            }, { error ->
                Logger.e(error, "HeadsetViewHolder")
            })
        disposable.add(linkStateDisposable)

        val lastLocateDisposable = headsetDevice.obtainLastLocateBundle().obtainLastLocateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).appendLastTime(it.lastTimeStr)
                itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(it.address, false)
            }
        disposable.add(lastLocateDisposable)
    }
}
