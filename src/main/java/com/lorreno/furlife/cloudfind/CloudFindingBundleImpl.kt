/*
 * Keeps one CloudFindingBO for a key-finder device in step with a cloud repo and publishes it
 * through a BehaviorSubject. onPostCreate must run before anything else. It casts the device,
 * builds the repo, seeds the BO from device data and the cached address, emits it, and turns each
 * CONNECTED link status into a markFoundBySelf call. Repo-backed actions change the shared BO only
 * after their remote Completable completes, then emit the same instance again. onPreDestroy
 * completes the stream.
 */
package com.lorreno.furlife.cloudfind

import android.annotation.SuppressLint
import android.location.Location

import com.lorreno.furlife.cloudfind.data.CloudFindingBO
import com.lorreno.furlife.cloudfind.data.CloudFindingImpl
import com.lorreno.furlife.cloudfind.data.ICloudFindingRepo
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.linkstate.LinkStatus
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

class CloudFindingBundleImpl: ICloudFindingBundle {

    /**
     * Replays the latest BO to new subscribers, and every emission is this same mutable instance.
     */
    private val cloudFindingStream = BehaviorSubject.create<CloudFindingBO>()

    /**
     * Set in onPostCreate, so calling testCloudFound or the repo-backed methods earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var device: KeyFinderDevice

    private lateinit var cloudFindingRepo: ICloudFindingRepo
    private val cloudFindingBO = CloudFindingBO()

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
    }


    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)

        // Throws ClassCastException if the bundle is attached to any other IDevice type.
        this.device = device as KeyFinderDevice

        cloudFindingRepo = CloudFindingImpl(device)
        cloudFindingBO.update(device.deviceDO)
        // Uses the repo's cached address so the first emission already has one before any
        // geocoding finishes.
        cloudFindingBO.updateAddress(cloudFindingRepo.getLastAddress(cloudFindingBO.getId()))

        onCloudFindingChanged()

        // monitor device connected, markAsFound
        device.obtainLinkStateBundle().obtainLinkStateStream()
            .filter { it == LinkStatus.CONNECTED }
            .takeUntil(device.lifecycle)
            .flatMapCompletable { markFoundBySelf().compose(Transformers.async<Any>()).onErrorComplete() }
            .subscribe( { }, { e -> Logger.e(e.message?:"") } )

        reverseAddressAndRefresh() // no need wait
    }

    override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)

        // After this, later onNext calls, such as one from a geocode still in flight, are ignored
        // by the subject.
        cloudFindingStream.onComplete()
    }

    override fun obtainCloudFinding(): Observable<CloudFindingBO> {
        return cloudFindingStream.hide()
    }

    override fun getCloudLocation(): Location {
        return cloudFindingBO.getLocation()
    }

    private fun onCloudFindingChanged() {
        cloudFindingStream.onNext(cloudFindingBO)
    }

    override fun markAsLost(): Completable {
        return cloudFindingRepo.markAsLost()
            .doOnComplete { performMarkAsLost() }
    }

    private fun performMarkAsLost() {
        Logger.d("performMarkAsLost")
        cloudFindingBO.performMarkAsLost()
        onCloudFindingChanged()
    }

    override fun undoCloudFinding(): Completable {
        Logger.d("undoCloudFinding")
        return cloudFindingRepo.undoCloudFinding()
            .doOnComplete { performUndoCloudFinding() }
    }

    private fun performUndoCloudFinding() {
        Logger.d("performUndoCloudFinding")
        cloudFindingBO.performUndoCloudFinding()

        onCloudFindingChanged()
    }

    override fun markFoundBySelf(): Completable {
        // With no active finding, a reconnect makes no repo call and completes at once.
        if (cloudFindingBO.isCloudFinding()) {
            // Success reuses the undo path, so found-by-self leaves the BO in the same state as an
            // undo.
            return cloudFindingRepo.markFoundBySelf()
                .doOnComplete { performUndoCloudFinding() }
        } else {
            return Completable.complete()
        }
    }


    private fun performCloudFound() {
        Logger.d("performCloudFound")
        cloudFindingBO.performCloudFound()

        onCloudFindingChanged()
    }

    override fun testCloudFound() {
        // Gets a fresh fix, stores it as the device's last location, then marks the BO found,
        // stopping if the device lifecycle ends first.
        Locator().locate().takeUntil(device.lifecycle)
            .flatMapCompletable {
                device.obtainLastLocateBundle().syncLastLocation(it)
            }
            .doOnComplete { performCloudFound() }
            .subscribe()
    }



    // Reverse-geocodes the last known location when the repo asks for it, then refreshes the stream
    @SuppressLint("CheckResult")
    private fun reverseAddressAndRefresh() {
        // Geocoding runs only when the repo asks for it and a location exists.
        if (!cloudFindingRepo.needReverseAddress(cloudFindingBO.getId())) return
        if (cloudFindingBO.getLocation().isNull()) return

        // The BO gets the address in reverseAddress, the repo persists it next, and the stream is
        // emitted last, so subscribers see the new address.
        reverseAddress(cloudFindingBO.getLocation())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { addressStr -> cloudFindingRepo.updateLastAddress(cloudFindingBO.getId(), addressStr) }
            .subscribe({
                onCloudFindingChanged()
            }, {})
    }

    private fun reverseAddress(location: Location): Single<String> {
        return RxGeoCoder.reverseWithoutError(location.latitude, location.longitude)
            .doOnSuccess { addressStr -> cloudFindingBO.updateAddress(addressStr) }
    }

}
