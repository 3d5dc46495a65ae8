/*
 * Ties a key finder device's call requests to PhoneCallManager: once the device is created, each
 * call request either ends an active key search or toggles the ringing alert, and any link state
 * change or the device's destruction stops the ringing.
 */
package com.lorreno.furlife.device.domain

import android.annotation.SuppressLint
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.util.getString
import io.reactivex.android.schedulers.AndroidSchedulers

class PhoneCallBundleImpl : IPhoneCallBundle {

    private var device: KeyFinderDevice? = null

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
    }

    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    @SuppressLint("CheckResult")
    override fun onPostCreate(device: IDevice) {
        // Callers must pass a KeyFinderDevice here, otherwise the cast throws.
        this.device = device as KeyFinderDevice
        // Both subscriptions end when the device lifecycle emits, so they do not outlive the
        // device.
        device.obtainCallPhoneStream()
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(device.lifecycle)
            .subscribe {
                // A call request while the key is being searched only ends the search
                if (device.findBundle.isFinding()) {
                    device.findBundle.stopFindKey()
                    return@subscribe
                }
                PhoneCallManager.toggle(
                    device.deviceId,
                    String.format(getString(R.string.notice_device_finding), device.name)
                )
            }
        device.obtainLinkStateBundle().obtainLinkStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(device.lifecycle)
            .subscribe {
                // Every link state emission stops this device's ringing, whatever the new state.
                PhoneCallManager.stop(device.deviceId)
            }
    }

    override fun onPreDestroy(device: IDevice) {
        PhoneCallManager.stop(device.deviceId)
    }
}
