/*
 * Tracks a device's last known location. The stored fix is loaded at creation, a locator starts
 * when the link drops, and it stops when the link returns. Each fix updates lastLocateBO, is
 * posted through the repository, and is then reread and pushed on lastLocateStream, with reverse
 * geocoding adding a missing address. onPreCreate must run before onPostCreate, since the
 * repository, deviceId and lastLocateBO are lateinit and set there.
 */
package com.lorreno.furlife.locate

import android.annotation.SuppressLint
import android.location.Location

import com.lorreno.furlife.device.BaseDevice
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.linkstate.ILinkStatable
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.locate.data.ILastLocateRepo
import com.lorreno.furlife.locate.data.LastLocateBO
import com.lorreno.furlife.locate.data.LastLocateDO
import com.lorreno.furlife.locate.data.LocateRepoImpl
import com.lorreno.furlife.locate.domain.Locator
import com.lorreno.furlife.util.isNull
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.usuallib.gms.geo.RxGeoCoder
import com.orhanobut.logger.Logger

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.koin.core.KoinComponent

@SuppressLint("CheckResult")
class LastLocateBundleImpl : ILastLocateBundle, KoinComponent {
    private lateinit var deviceId: String

    private lateinit var lastLocateRepo: ILastLocateRepo
    /**
     * Starts at LOCATE_NONE so subscribers always get a state, and closeLocatingIfNeeded reads its
     * current value to tell whether a run is waiting.
     */
    private val locateStateStream: BehaviorSubject<LocateState> =
        BehaviorSubject.createDefault(LocateState.LOCATE_NONE)
    /**
     * Has no initial value, so subscribers get nothing until onPostCreate first calls
     * onLastLocationChanged.
     */
    private val lastLocateStream: BehaviorSubject<LastLocateBO> = BehaviorSubject.create()

    /**
     * Each onNext ends the current locate run through takeUntil; the emitted value itself is
     * unused.
     */
    private val locateController = PublishSubject.create<Any>()
    private val locator: Locator = Locator()

    override lateinit var lastLocateBO: LastLocateBO;

    override fun obtainLocateStateStream(): Observable<LocateState> =
        locateStateStream.hide()

    override fun obtainLastLocateStream(): Observable<LastLocateBO> =
        lastLocateStream.hide()

    override fun observeLocateStartStream(): Observable<LocateState> =
        obtainLocateStateStream().filter { it == LocateState.LOCATE_START }

    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
        this.deviceId = device.deviceId

        lastLocateRepo = LocateRepoImpl(device)
        lastLocateBO = LastLocateBO(lastLocateRepo.getLastLocationFromLocal())
    }


    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        onLastLocationChanged()

        val baseDevice = (device as BaseDevice<*>)
        (device as ILinkStatable).obtainLinkStateBundle()
            .obtainLinkStateStream()
            .skip(1)// 从linkStateSubject中，绑定监听需要skip一次
            .takeUntil(baseDevice.lifecycle)
            .doOnNext {
                // Any status other than CONNECTED counts as a disconnect and starts locating.
                if (it == LinkStatus.CONNECTED) {
                    onConnected()
                } else {
                    onDisconnected()
                }
            }.subscribe()

        syncLastLocation() // 实时同步一波最新的location
    }

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
        locateController.onComplete()
    }

    /**
     * Resets the state first, then stops any locate run still going.
     */
    private fun onConnected() {
        updateLocateState(LocateState.LOCATE_NONE)
        locateController.onNext(Any()) // 结束定位
    }

    /**
     * A run still in LOCATE_START is cancelled first, so a second disconnect before a fix arrives
     * does not leave two runs.
     */
    private fun onDisconnected() {
        closeLocatingIfNeeded()
        locateStateStream.onNext(LocateState.LOCATE_START)// 此处和onConnected不同，通知开始定位
        // 开始定位
        locator.locate()
            .takeUntil(locateController)
            .doOnNext {
                // Runs before the upload, so the state and lastLocateBO change as soon as a fix
                // arrives, even if posting fails later.
                performLocateResult(it)
            }
            .map { LastLocateBO.createNewLastLocate(deviceId, it) }
            .flatMapCompletable { lastLocate -> lastLocateRepo.postLastLocation(lastLocate).compose(Transformers.async<Any>()) }
            .compose(Transformers.async<Any>())
            .subscribe({
                // Reached only when the locate stream completes, for example after a stop signal;
                // on error the local copy is still reread, but geocoding is skipped.
                onLastLocationChanged()
                reverseAddressIfNeeded()
            }, {
                onLastLocationChanged()
                Logger.e("locate or upload error $it")
            })
    }

    /**
     * 尝试反查地址
     * */
    private fun reverseAddressIfNeeded() {
        // Geocoding is skipped when the fix already has an address or has no location; the request
        // runs on the io scheduler.
        if (lastLocateBO.address.isNotEmpty()) return
        if (lastLocateBO.location.isNull()) return
        reverseAddress(lastLocateBO.location).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * On success it stores the address and republishes lastLocateBO, so both callers refresh
     * subscribers.
     */
    private fun reverseAddress(location: Location): Single<String> =
        RxGeoCoder.reverseWithoutError(location.latitude, location.longitude)
            .doOnSuccess {
                lastLocateRepo.updateAddress(it)
                onLastLocationChanged()
            }

    /**
     * A null fix reports LOCATE_ERROR without touching lastLocateBO.
     */
    private fun performLocateResult(location: Location) {
        if (location.isNull()) {
            updateLocateState(LocateState.LOCATE_ERROR)
        } else {
            // The alarm reads lastLocateBO on success, so it must hold this fix, not the one before.
            lastLocateBO.update(LastLocateBO.createNewLastLocate(deviceId, location))
            updateLocateState(LocateState.LOCATE_SUCCESS)
        }
    }

    /**
     * 取消定位，如果需要
     * */
    private fun closeLocatingIfNeeded() {
        Logger.d("onDisconnected, last state is ${locateStateStream.value}")
        if (locateStateStream.value == LocateState.LOCATE_START) {
            locateController.onNext(Any()) // 结束定位
        }
    }

    /**
     * Always rereads local storage, and emits the same lastLocateBO instance each time, changed in
     * place.
     */
    private fun onLastLocationChanged() {
        lastLocateBO.update(lastLocateRepo.getLastLocationFromLocal())
        this.lastLocateStream.onNext(lastLocateBO)
    }

    private fun updateLocateState(state: LocateState) {
        locateStateStream.onNext(state)
    }

    /**
     * 同步最后的position
     * */
    private fun syncLastLocation() {
        // Failures are only logged, leaving lastLocateBO as loaded from local storage.
        lastLocateRepo.getLastLocation()
            .compose(Transformers.async())
            .subscribe({
                onLastLocationChanged()
                reverseAddressIfNeeded()
            }, {
                Logger.w("syncLastLocation error $it")
            })
    }

    /**
     * Posts the fix, then reverse geocodes it and drops the address string; nothing runs until the
     * Completable is subscribed.
     */
    override fun syncLastLocation(location: Location): Completable =
        Logger.d("syncLastLocation").run {
            Single.just(
                LastLocateBO.createNewLastLocate(deviceId, location)
            ).flatMapCompletable {
                lastLocateRepo.postLastLocation(it)
            }.andThen(reverseAddress(location)).ignoreElement()
        }

    override fun testDisconnected() {
        onDisconnected()
    }

    override fun testConnected() {
        onConnected()
    }
}
