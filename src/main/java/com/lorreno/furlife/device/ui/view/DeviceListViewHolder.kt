package com.lorreno.furlife.device.ui.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.utils.showIfDisconnected
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.locate.ILastLocatable
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.LastLocateLabelView
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent

/**
 * Base for device list rows; subclasses rebind views on each onRefresh and keep their Rx
 * subscriptions in disposable.
 */
abstract class DeviceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * Shared per holder, so one clear drops every stream of the previous device.
     */
    protected var disposable = CompositeDisposable()

    /**
     * A row shown again follows its device again; a row off screen follows none. A row just bound
     * already follows it, so it isn't bound twice.
     */
    fun onAttach(device: IDevice) {
        Logger.d("onAttach")
        if (disposable.size() == 0) onRefresh(device)
    }

    fun onDetach(device: IDevice) {
        Logger.d("onDetach")
        disposable.clear()
    }


    abstract fun onRefresh(device: IDevice)

    /**
     * A BLE device's row: avatar, name and link status, the last place while disconnected, and the
     * last locate's time and address. [onLinkStatus] draws the row's own parts on each link state.
     * Subscribes into disposable, so call it after clearing the previous device's streams.
     */
    protected fun <T> bindLinkAndLastLocate(device: T, onLinkStatus: (LinkStatus) -> Unit = {})
            where T : IDevice, T : ILinkStatable, T : ILastLocatable {
        val linkStateDisposable = device.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ linkStatus ->
                // Assumes the view context is an Activity; a wrapped context would throw here.
                itemView.findViewById<AvatarView>(R.id.imageDeviceItem).renderByDevice(itemView.context as Activity, device)
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).showNameAndStatus(device.name, linkStatus.strStatus)
                itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem).showIfDisconnected(linkStatus)
                onLinkStatus(linkStatus)
            }, { error ->
                Logger.e(error, "DeviceListViewHolder")
            })
        disposable.add(linkStateDisposable)

        // Unlike the link stream, this has no error handler, so a stream error is not logged here.
        val lastLocateDisposable = device.obtainLastLocateBundle().obtainLastLocateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Both views update on each emission, so the last time shown matches the address.
                itemView.findViewById<NameStatusLabelView>(R.id.nameStatusDeviceItem).appendLastTime(it.lastTimeStr)
                itemView.findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(it.address, false)
            }
        disposable.add(lastLocateDisposable)
    }
}
