/*
 * Binds one headset tag device, chosen by its mac, to the view. onStart subscribes to the device
 * lookup and to the link-state, find-key and battery streams. Each value is delivered on the
 * Android main thread to the matching view method, and every subscription goes into one
 * CompositeDisposable. onStop clears that container, and onStart clears it first as well, so a
 * repeated start does not stack subscriptions. The toggle and isFinding methods pass straight
 * through to the left or right find bundle of the device captured at construction.
 */
package com.lorreno.furlife.headsettag.detail.ui.mvp

import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import org.koin.core.KoinComponent
import org.koin.core.inject
import com.lorreno.furlife.linkstate.LinkStatus

class HeadsetConnPresenter(val mac: String, val view: IHeadsetConnView) :
    KoinComponent,
    IHeadsetConnPresenter {

    private val compositeDisposable = CompositeDisposable()

    private val deviceBundle by inject<IDeviceBundle>()

    private var currentDevice: BaseusTagDevice

    init {
        // The first access to the lazily injected deviceBundle happens here, so IDeviceBundle must
        // already be registered in Koin when the presenter is built; a device of any other type
        // throws ClassCastException.
        currentDevice = deviceBundle.currentDevice(mac) as BaseusTagDevice
    }

    override fun onStart() {
        compositeDisposable.clear()
        // This lookup is separate from currentDevice. Its result only feeds showDeviceInfo, and
        // any error is just logged.
        deviceBundle.find(mac).cache()
            .map { it as BaseusTagDevice }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.showDeviceInfo(it)
            }, {
                Logger.e(it, "")
            })
            .addTo(compositeDisposable)

        // combineLatest emits nothing until both sources have emitted once, and after that it
        // emits a pair on every emission from either source.
        Observables.combineLatest(
            currentDevice.obtainLinkStateBundle().obtainLinkStateStream(),
            currentDevice.obtainLinkStateBundle().obtainLinkStateStream()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    it.first.combineStatus(it.second)
                    // Only CONNECTED counts as connected. Every other LinkStatus makes the view
                    // show that side as disconnected.
                    view.showLeftLinkState(it.first == LinkStatus.CONNECTED)
                    view.showRightLinkState(it.second == LinkStatus.CONNECTED)
                },
                {}
            )
            .addTo(compositeDisposable)

        currentDevice.leftFindBundle.obtainFindKeyStatusStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.showLeftFindState(it)
            }
            .addTo(compositeDisposable)

        currentDevice.rightFindBundle.obtainFindKeyStatusStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.showRightFindState(it)
            }
            .addTo(compositeDisposable)

        // A single battery value carries both sides, so the two sides update together.
        currentDevice.obtainBatteryStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.showLeftBattery(it.leftBattery)
                view.showRightBattery(it.rightBattery)
            }
            .addTo(compositeDisposable)
    }

    override fun onStop() {
        // clear() disposes the current subscriptions but leaves the container usable, which lets a
        // later onStart subscribe again.
        compositeDisposable.clear()
    }

    override fun toggleLeftFindStatus() {
        currentDevice.leftFindBundle.toggleFindKey()
    }

    override fun toggleRightFindStatus() {
        currentDevice.rightFindBundle.toggleFindKey()
    }

    override fun isLeftHeadsetFinding(): Boolean {
        return currentDevice.leftFindBundle.isFinding()
    }

    override fun isRightHeadsetFinding(): Boolean {
        return currentDevice.rightFindBundle.isFinding()
    }
}
