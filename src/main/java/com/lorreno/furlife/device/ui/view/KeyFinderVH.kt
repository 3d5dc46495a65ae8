package com.lorreno.furlife.device.ui.view

import android.view.View
import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.utils.showIfConnected
import com.lorreno.furlife.find.ui.FindDetailActivityStarter
import com.lorreno.furlife.util.getString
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
        val keyFinderDevice = device as KeyFinderDevice
        this.currentDevice = keyFinderDevice

        // Drop subscriptions left over from the previously bound device
        this.disposable.clear()

        // Subscribed only after the clear above, so they are never dropped along with the old
        // streams. The find button and last-locate label are toggled from the same link state, so
        // they track each other.
        bindLinkAndLastLocate(keyFinderDevice) {
            itemView.findViewById<TextView>(R.id.findBtnDeviceItem).showIfConnected(it)
        }

        val findStatusDisposable = keyFinderDevice.findBundle.obtainFindKeyStatusStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reads true as a find already running, labelled as done.
                itemView.findViewById<TextView>(R.id.findBtnDeviceItem).text = getString(if (it) R.string.done else R.string.find)
            }
        this.disposable.add(findStatusDisposable)
    }
}
