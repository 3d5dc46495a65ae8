package com.lorreno.furlife.bind.ui

import android.annotation.SuppressLint
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.lorreno.furlife.MainActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.data.DeviceDetail
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.lorreno.usuallib.net.ApiException
import com.lorreno.usuallib.net.ExtraDataException
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Single

import org.jetbrains.anko.alert

/**
 * Binds one device on the server for the bind screens. The detail is built inside the chain, so a
 * BindErrorException from it is shown as its message.
 */
@SuppressLint("CheckResult")
internal fun Fragment.bindDevice(deviceBundle: IDeviceBundle, deviceType: DeviceType, createDetail: () -> DeviceDetail) {
    // fromCallable runs createDetail at subscription, so a throw there becomes onError instead of
    // escaping bindDevice. The chain is dropped at ON_STOP, so after the user leaves there is no
    // toast and no navigation.
    Single.fromCallable { createDetail() }
        .flatMapCompletable { deviceBundle.createDevice(it) }
        .compose(Transformers.asyncAndWaiting<Any>())
        .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        .subscribe({
            showToast(R.string.bind_success)
            // `NEW_TASK` with `CLEAR_TASK` makes the main activity the only screen left, so Back
            // cannot return to the bind flow.
            MainActivityStarter.startWithFlags(activity, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }, {
            handleBindException(it, deviceType)
        })
}

/**
 * Turns a bind failure into an alert or a toast. deviceType only names the device in the "already
 * bound" alert.
 */
private fun Fragment.handleBindException(throwable: Throwable, deviceType: DeviceType) {
    // Only `ExtraDataException`, `ApiException` and `BindErrorException` give user feedback. Any
    // other error is dropped here.
    when (throwable) {
        is ExtraDataException -> {
            // Already bound: the server names the owner. Only map-shaped extra data shows the
            // alert; if `owner_identity` is absent, the message is formatted with null.
            val extraData = throwable.extraData
            if (extraData is Map<*, *>) {
                val owner = extraData["owner_identity"]
                requireActivity().alert {
                    title = getString(R.string.sorry)
                    // The device name and the owner fill the format arguments in that order.
                    message = getString(R.string.device_is_exist, getString(deviceType.nameRes), owner)
                    positiveButton(android.R.string.ok) { }
                }.show()
            }
        }
        is ApiException -> showToast(throwable.message!!)
        is BindErrorException -> showToast(throwable.msgRes)
    }
}
