/*
 * Shows a disconnected key finder: its name, status and avatar, its last known place on a map, and
 * one button that either marks it as lost or, once cloud finding is on, offers to undo that. The
 * device is looked up by the mac argument. In onStart, its last-locate and cloud-finding streams
 * are merged into pairs, and showLastLocateWithCloudFinding picks which mode to render. Every map
 * draw goes through showAndMoveToLastLocate, which reads currentDevice, so currentDevice must be
 * set in onActivityCreated before the map listener is registered. The map view is forwarded each
 * fragment lifecycle call it needs.
 */
package com.lorreno.furlife.find.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.cloudfind.data.CloudFindingBO
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.find.ui.view.NameStatusLabelView
import com.lorreno.furlife.locate.data.LastLocateBO
import com.lorreno.furlife.util.isNotNull
import com.lorreno.furlife.util.isNull
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.LastLocateLabelView
import com.lorreno.usuallib.gms.map.UsualMapView
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject

/**
 * The mac field is an argument extra, so the starter generated from this annotation is what
 * supplies it.
 */
@MakeActivityStarter
class FindDisconnectedFragment: Fragment(), OnMapInitializedListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.find_disconnected_fragment,container,false)
    }

    private val deviceBundle: IDeviceBundle by inject()
    @Arg
    var mac: String by argExtra()

    private lateinit var currentDevice: KeyFinderDevice

    /**
     * The steps run in this order: currentDevice is assigned first, then the map is created, then
     * the listener that triggers onMapReady is registered. This way onMapReady never reads an
     * unset lateinit field.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        currentDevice = deviceBundle.currentDevice(mac) as KeyFinderDevice

        requireView().findViewById<UsualMapView>(R.id.usualMapView).onCreate(savedInstanceState)
        requireView().findViewById<UsualMapView>(R.id.usualMapView).setOnMapInitializedListener(this)
        requireView().findViewById<UsualMapView>(R.id.usualMapView).setMyLocationEnable(true)

        initView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onPause()
    }

    /**
     * The map is destroyed before super.onDestroyView, while requireView still returns the
     * inflated layout.
     */
    override fun onDestroyView() {
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onSaveInstanceState(outState)
    }

    /**
     * The subscriptions made here are disposed at ON_STOP and created again on the next onStart,
     * so updates are only rendered while the fragment is visible.
     */
    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // cache lets the header subscription and the location subscription below share one device
        // lookup instead of running find twice.
        val device = deviceBundle.find(mac).cache().map { it as KeyFinderDevice }
        device.observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe { keyFinder ->
                requireView().findViewById<NameStatusLabelView>(R.id.nameStatusLostItem).showNameAndStatus(
                    keyFinder.name, keyFinder.obtainLinkStateBundle().obtainCurrentState().strStatus)
                requireView().findViewById<AvatarView>(R.id.avatarDisconnected).renderByDevice(this, keyFinder)
            }

        // The header and the map/labels are driven separately. The header only needs the device,
        // while the map waits for both location streams.
        val lastLocateWithCloudFinding = device.flatMapObservable {
            combineLastLocateAndCloudFinding(it) }
            .observeOn(AndroidSchedulers.mainThread())

        lastLocateWithCloudFinding
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe(
            { pair -> showLastLocateWithCloudFinding(pair) },
            { e -> Logger.e(e, "FindDisconnectedFragment.start") }
        )
    }

    /**
     * combineLatest emits nothing until both streams have produced a value. After that, each new
     * value is paired with the latest from the other stream. sample then forwards at most the
     * newest pair per second. For example, if three location updates arrive within one second,
     * only the third is rendered.
     */
    private fun combineLastLocateAndCloudFinding(
        device: KeyFinderDevice
    ): Observable<Pair<LastLocateBO, CloudFindingBO>> {
        val lastLocate = device.obtainLastLocateBundle()
            .obtainLastLocateStream()

        val cloudFinding = device.cloudFindingBundle
            .obtainCloudFinding()

        return Observable.combineLatest(lastLocate, cloudFinding,
            BiFunction<LastLocateBO, CloudFindingBO, Pair<LastLocateBO, CloudFindingBO>>
            { t1, t2 -> Pair(t1, t2) })
            .sample(1, TimeUnit.SECONDS)
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnLocate).setOnClickListener {
            showAndMoveToLastLocate()
        }
    }

    /**
     * The cloudFinding flag alone chooses between the two modes. Whichever mode is shown, the map
     * is redrawn and the camera recentred on each emitted pair.
     */
    private fun showLastLocateWithCloudFinding(pair: Pair<LastLocateBO, CloudFindingBO>) {
        val lastLocate = pair.first
        val cloudFinding = pair.second

        if (cloudFinding.cloudFinding) {
            showCloudFinding(cloudFinding, lastLocate)
        } else {
            showLastLocate(lastLocate)
        }

        showAndMoveToLastLocate()
    }

    /**
     * The click listener and the label are reset on every update, so the button's action always
     * matches the current mode.
     */
    private fun showCloudFinding(cloudFinding: CloudFindingBO, lastLocate: LastLocateBO) {
        requireView().findViewById<Button>(R.id.btnMarkLost).setOnClickListener {
            showCloudFindingDialog()
        }
        requireView().findViewById<Button>(R.id.btnMarkLost).text = getString(R.string.cloud_finding)

        // A found time of 0 is treated as "not yet found by the cloud". The labels then fall back
        // to the device's own last locate, shown with the false flag. Any other value shows the
        // cloud address and time, with the true flag.
        if (cloudFinding.getFoundTime() == 0L) {
            requireView().findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(lastLocate.address,false)
            requireView().findViewById<NameStatusLabelView>(R.id.nameStatusLostItem).appendLastTime(lastLocate.lastTimeStr)
        } else {
            requireView().findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(cloudFinding.foundAddress,true)
            requireView().findViewById<NameStatusLabelView>(R.id.nameStatusLostItem).appendLastTime(cloudFinding.getFoundTimeStr())
        }
    }

    /**
     * This is the non-cloud mode: the button offers to mark the device as lost, and the labels
     * always come from the last locate.
     */
    private fun showLastLocate(lastLocate: LastLocateBO) {
        requireView().findViewById<Button>(R.id.btnMarkLost).setOnClickListener {
            showMarkAsLostDialog()
        }
        requireView().findViewById<Button>(R.id.btnMarkLost).text = getString(R.string.mark_lost)

        requireView().findViewById<LastLocateLabelView>(R.id.lastLocateItem).showLastLocate(lastLocate.address,false)
        requireView().findViewById<NameStatusLabelView>(R.id.nameStatusLostItem).appendLastTime(lastLocate.lastTimeStr)
    }

    /**
     * The context is checked first, so a click that arrives after the fragment is detached shows
     * no dialog.
     */
    private fun showMarkAsLostDialog() {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.mark_lost)
                .setMessage(R.string.mark_as_lost)
                .setPositiveButton(R.string.OK) { _, _ ->
                    doMarkAsLost()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * The result is subscribed with no handlers, so success and errors are not reported here. The
     * subscription is disposed at ON_STOP, like the others.
     */
    private fun doMarkAsLost() {
        currentDevice.cloudFindingBundle.markAsLost()
            .compose(Transformers.asyncAndWaiting<Any>())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe()
    }

    /**
     * The device name fills the description text. Undo is on the negative button, while OK only
     * closes the dialog.
     */
    private fun showCloudFindingDialog() {
        context?.let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.cloud_finding)
                .setMessage(context.getString(R.string.cloud_finding_desc, currentDevice.name))
                .setNegativeButton(R.string.undo) { _, _ ->
                    undoCloudFinding()
                }
                .setPositiveButton(R.string.OK, null)
                .show()
        }
    }

    /**
     * This mirrors doMarkAsLost, with the same transformer and the same ON_STOP binding.
     */
    private fun undoCloudFinding() {
        currentDevice.cloudFindingBundle.undoCloudFinding()
            .compose(Transformers.asyncAndWaiting<Any>())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe()
    }

    private fun showAndMoveToLastLocate() {
        val location = getLastLocation()
        // Default position when no location is known
        if (location.isNull()) {
            location.latitude = 39.9042
            location.longitude = 116.4074
            location.accuracy = 20f
        }

        // Each call adds a circle and a marker for the chosen location and then moves the camera
        // there. It is called from onMapReady, from each combined update and from the locate
        // button.
        addCircle(location)
        addMarker(location)

        requireView().findViewById<UsualMapView>(R.id.usualMapView).moveCamera(location)
    }

    /**
     * A cloud-reported location takes priority. The device's own last-locate location is used only
     * when the cloud location is null.
     */
    private fun getLastLocation(): Location {
        val location = currentDevice.obtainLastLocateBundle().lastLocateBO.location
        val cloudLocation = currentDevice.cloudFindingBundle.getCloudLocation()
        return if (isNotNull(cloudLocation)) cloudLocation else location
    }

    private fun addMarker(location: Location) {
        val options = UsualMarkerOptions(LatLng(location.latitude, location.longitude))
        options.iconRes = R.drawable.ic_map_center
        requireView().findViewById<UsualMapView>(R.id.usualMapView).addMarker(options)
    }

    private fun addCircle(location: Location) {
        val options = UsualCircleOptions(LatLng(location.latitude, location.longitude))
        options.fillColor = ContextCompat.getColor(context!!, R.color.device_map_circle)
        // The circle radius follows the location accuracy. An accuracy of 0 gets a 10.0 radius so
        // the circle stays visible, while an accuracy of 35.5 gives a radius of 35.5.
        options.radius = if (location.accuracy == 0f) 10.0 else location.accuracy.toDouble()
        requireView().findViewById<UsualMapView>(R.id.usualMapView).addCircle(options)
    }

    /**
     * The first draw waits for this callback, so the marker and circle are only added once the map
     * can take them.
     */
    override fun onMapReady() {
        showAndMoveToLastLocate()
    }
}
