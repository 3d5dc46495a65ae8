package com.lorreno.furlife.device.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.device.IDevice
import com.orhanobut.logger.Logger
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
    fun onAttach(device: IDevice) {
        Logger.d("onAttach")
    }

    fun onDetach(device: IDevice) {
        Logger.d("onDetach")
    }


    abstract fun onRefresh(device: IDevice)
}
