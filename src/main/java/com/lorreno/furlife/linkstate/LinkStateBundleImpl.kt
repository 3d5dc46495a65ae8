/*
 * Turns a device's low-level connection statuses into a two-state link status and caches the
 * latest one in a subject. Until onPreCreate is called, the state stays DISCONNECTED. New
 * subscribers get the current value first, then only changes.
 */
package com.lorreno.furlife.linkstate

import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.linkstate.LinkStatus.CONNECTED
import com.lorreno.furlife.linkstate.LinkStatus.DISCONNECTED
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LinkStateBundleImpl : ILinkStateBundle {

    private val linkStateStream = BehaviorSubject.createDefault(DISCONNECTED)

    override fun obtainLinkStateStream(): Observable<LinkStatus> = linkStateStream.hide().distinctUntilChanged()

    override fun obtainCurrentState(): LinkStatus = linkStateStream.value ?: DISCONNECTED

    override fun isConnected(): Boolean = obtainCurrentState() == CONNECTED

    override fun onPreCreate(device: IDevice) {
        device.obtainConnStatusStream()
                .map {
                    when(it) {
                        // READY and CONNECTED both map to CONNECTED, so a move from READY to
                        // CONNECTED emits nothing after distinctUntilChanged.
                        ConnStatus.READY, ConnStatus.CONNECTED -> CONNECTED
                        else -> DISCONNECTED
                    }
                }
                .distinctUntilChanged()
                .takeUntil(device.lifecycle())
                .subscribe({
                    linkStateStream.onNext(it)
                }, {
                    // An upstream error ends the subscription and keeps the last cached state.
                    Logger.w("LinkStateBundleImpl  $it")
                })
    }
}
