package com.lorreno.furlife.device.ui.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.utils.showIfConnected
import com.lorreno.furlife.device.utils.showIfDisconnected
import com.lorreno.furlife.find.ui.FindDetailActivityStarter
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.LastLocateLabelView
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class KeyFinderVH(itemView: View) : DeviceListViewHolder(itemView) {

    /**
     * Null until the first onRefresh, so early clicks pass a null identifier or do nothing.
     */
    protected var currentDevice: KeyFinderDevice? = null

    init {
        itemView.setOnClickListener {
            FindDetailActivityStarter.start(itemView.context, currentDevice?.identifier)
        }

        itemView.findViewById<TextView>(R.id.findBtnDeviceItem).setOnClickListener {
            currentDevice?.apply {
                findBundle.toggleFindKey()
            }
        }
    }

    override fun onRefresh(device: IDevice) {
        // Throws ClassCastException if this holder is bound to any other IDevice type.
        val deviceCrossCast = device as KeyFinderDevice
        this.currentDevice = deviceCrossCast

        // Drop subscriptions left over from the previously bound device
        this.disposable.clear()

        // Subscribed only after the clear above, so it is never dropped along with the old
        // streams.
        val linkStateDisposable = currentDevice!!.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ connectedInfo ->
                val itemView = this.itemView
                // Assumes the view context is an Activity; a wrapped context would throw here.
                itemView.findViewById<AvatarView>(R.id.imageDeviceItem).renderByDevice(itemView.context as Activity, device)
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).showNameAndStatus(device.name, connectedInfo.strStatus)

                val findBtn = itemView.findViewById<TextView>(R.id.findBtnDeviceItem)
                // The find button and last-locate label are toggled from the same link state, so
                // they track each other.
                findBtn.showIfConnected(connectedInfo)

                val lastView = itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem)
                lastView.showIfDisconnected(connectedInfo)
            }, { error ->
                Logger.e(error, "DeviceListViewHolder")
            })
        this.disposable.add(linkStateDisposable)


        // Unlike the link stream, this has no error handler, so a stream error is not logged here.
        val findStatusDisposable = deviceCrossCast.findBundle.obtainFindKeyStatusStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reads true as a find already running, labelled as done.
                itemView.findViewById<TextView>(R.id.findBtnDeviceItem).text = getString(if (it) R.string.done else R.string.find)
            }
        this.disposable.add(findStatusDisposable)

        val lastLocateDisposable = deviceCrossCast.obtainLastLocateBundle().obtainLastLocateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Both views update on each emission, so the last time shown matches the address.
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).appendLastTime(it.lastTimeStr)
                itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(it.address, false)
            }
        this.disposable.add(lastLocateDisposable)
    }
}
