/*
 * Binds one light device to a device-list row and lets the user toggle the light from it.
 * onRefresh stores the device, drops the previous subscriptions, then subscribes to two streams on
 * the main thread. The connection stream redraws the avatar, the name and status label, and the
 * toggle button. The on/off stream sets the button text. isLightOn is shared: the on/off stream
 * writes it, and the tap handler reads and flips it to choose which switch operation to send.
 */
package com.lorreno.furlife.tuya.baseuslight.device.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.ui.view.DeviceListViewHolder
import com.lorreno.furlife.device.utils.showIfConnected
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.tuya.baseuslight.detail.BaseusLightDetailsActivityStarter
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.operation.SwitchOffOp
import com.lorreno.furlife.tuya.baseuslight.operation.SwitchOnOp
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.AvatarView
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.textResource

class BaseusLightViewHolder(itemView: View) : DeviceListViewHolder(itemView) {

    /**
     * Holds the last known light state. It is written by the on/off stream and flipped by each
     * tap, so two quick taps send on and then off without waiting for the device to report back.
     */
    private var isLightOn = false

    /**
     * Stays null until the first onRefresh. Until then a row tap passes a null id and the toggle
     * tap does nothing.
     */
    private var currentDevice: BaseusLightDevice? = null

    init {
        itemView.setOnClickListener {
            BaseusLightDetailsActivityStarter.start(itemView.context, currentDevice?.deviceId)
        }
        itemView.findViewById<TextView>(R.id.turnItem).setOnClickListener {
            currentDevice?.let {
                (if (isLightOn) it.sendOperation(SwitchOffOp) else it.sendOperation(SwitchOnOp))
                    .compose(Transformers.waiting<Any>())
                    .subscribe()
                // The flag flips as soon as the operation is subscribed, not when it finishes. The
                // next value from obtainLightOnOff overwrites it.
                isLightOn = !isLightOn
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onRefresh(device: IDevice) {
        val lightDevice = device as BaseusLightDevice
        currentDevice = lightDevice
        // A recycled holder may still be subscribed to an earlier device's streams. Clearing first
        // leaves only this device's subscriptions updating the row.
        disposable.clear()
        val connDisposable = device.obtainConnStatusStream()
            .map {
                when (it) {
                    // CONNECTED and READY both show as connected. Because the when is used as a
                    // value, it must cover every ConnStatus case.
                    ConnStatus.CONNECTED, ConnStatus.READY -> LinkStatus.CONNECTED
                    ConnStatus.DISCONNECTED -> LinkStatus.DISCONNECTED
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { status ->
                    itemView.findViewById<AvatarView>(R.id.avatarItem)
                        .renderByDevice(itemView.context as Activity, device)
                    // Each connection emission redraws the avatar, the name and the button, not
                    // just the status text.
                    itemView.findViewById<NameStatusLabelView>(R.id.nameStatusItem)
                        .showNameAndStatus(device.name, status.strStatus)
                    itemView.findViewById<TextView>(R.id.turnItem).showIfConnected(status)
                },
                { Logger.e(it, "BaseusLightViewHolder") }
            )
        disposable.add(connDisposable)
        val lightDisposable = lightDevice.obtainLightOnOff()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { isLightOn = it }
            .subscribe {
                // The label names the action a tap will take: "turn off" while the light is on.
                if (it)
                    itemView.findViewById<TextView>(R.id.turnItem).textResource = R.string.turn_off
                else
                    itemView.findViewById<TextView>(R.id.turnItem).textResource = R.string.turn_on
            }
        disposable.add(lightDisposable)
    }
}
