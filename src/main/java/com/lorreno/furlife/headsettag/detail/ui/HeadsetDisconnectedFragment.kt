/*
 * Shows a headset tag that is no longer connected: its state in a custom view and its last known
 * position on a map. The fragment takes a MAC address as an argument and resolves the device from
 * the injected bundle in onActivityCreated. It forwards the view lifecycle callbacks to the map
 * view. From each onStart until the next stop, it listens to two streams: device updates that
 * re-render the status view, and last-location records that update the text and place markers. The
 * locate button re-centres the map on the stored last location without waiting for a new record.
 */
package com.lorreno.furlife.headsettag.detail.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.headsettag.detail.widget.HeadsetDisconView
import com.lorreno.furlife.headsettag.device.BaseusTagDevice
import com.lorreno.furlife.locate.data.LastLocateBO
import com.lorreno.furlife.tool.MyImageLoader
import com.lorreno.furlife.util.isNull
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.usuallib.gms.map.UsualMapView
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject

@MakeActivityStarter
class HeadsetDisconnectedFragment : Fragment(), OnMapInitializedListener {

    /**
     * Read from the fragment arguments; it keys both lookups in deviceBundle.
     */
    @Arg
    var mac: String by argExtra()

    /**
     * Set in onActivityCreated; onStart, the locate button and the marker code all read it, so
     * they depend on that call having run first.
     */
    private lateinit var currentDevice: BaseusTagDevice
    private val deviceBundle: IDeviceBundle by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.headset_disconnected_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException if the bundle returns a different device class for
        // this mac.
        currentDevice = deviceBundle.currentDevice(mac) as BaseusTagDevice
        // The map gets onCreate with the saved state before the listener is set and before any
        // resume, pause or destroy call reaches it.
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onCreate(savedInstanceState)
        requireView().findViewById<UsualMapView>(R.id.usualMapView).setOnMapInitializedListener(this)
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

    override fun onDestroyView() {
        // The map is destroyed before super so that requireView still returns the view.
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().findViewById<UsualMapView>(R.id.usualMapView).onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment whose view is gone (kept on the back stack) has no map state to save.
        view?.findViewById<UsualMapView>(R.id.usualMapView)?.onSaveInstanceState(outState)
    }

    /**
     * Markers are placed whenever a location record arrives or the button is pressed, not from
     * this callback.
     */
    override fun onMapReady() {

    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()

        // Both subscriptions are bound to ON_STOP and built again on every onStart, so a stop and
        // restart never leaves two listeners on the same stream. Updates switch to the main thread
        // before the view is touched.
        deviceBundle.find(mac)
                .cache()
                .map { it as BaseusTagDevice }
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe(
                        { device ->
                            requireView().findViewById<HeadsetDisconView>(R.id.headsetDisconView)
                                    .renderByDevice(this, device)
                        }
                )

        // A failure is only logged; the stream then ends until the next onStart subscribes again.
        currentDevice.obtainLastLocateBundle()
                .obtainLastLocateStream()
                .compose(Transformers.async())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe(
                        { bo: LastLocateBO ->
                            showLastLocate(bo)
                        },
                        { Logger.e(it, "obtainLastLocateBundle error") }
                )
    }

    /**
     * Each record adds another centre and tag marker before moving the camera, so repeated records
     * call addMarker again.
     */
    private fun showLastLocate(lastLocateBO: LastLocateBO) {
        requireView().findViewById<HeadsetDisconView>(R.id.headsetDisconView)
            .showStatusAndTime(lastLocateBO.lastTimeStr)
        requireView().findViewById<HeadsetDisconView>(R.id.headsetDisconView)
            .showLastLocate(lastLocateBO.address)

        moveToLocation(lastLocateBO.location)
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnLocate)
            .setOnClickListener {
                moveToLastLocation()
            }
    }

    /**
     * The fallback writes into the Location instance it was given rather than a copy, so any later
     * read of that same object sees these coordinates.
     */
    private fun moveToLocation(location: Location) {
        // Fall back to a default position when no location is known
        if (location.isNull()) {
            location.latitude = 39.9042
            location.longitude = 116.4074
            location.accuracy = 20f
        }

        // The centre marker is added at once, while the tag marker may appear later, after its
        // image load ends; the camera moves without waiting for it.
        addMarkerCenter(location)
        addMarkerTag(location)
        requireView().findViewById<UsualMapView>(R.id.usualMapView).moveCamera(location)
    }

    private fun moveToLastLocation() {
        val location = currentDevice.obtainLastLocateBundle().lastLocateBO.location
        moveToLocation(location)
    }

    @SuppressLint("CheckResult")
    private fun addMarkerTag(location: Location) {

        val deviceType = currentDevice.deviceType
        val markerOptions = UsualMarkerOptions(LatLng(location.latitude, location.longitude))
        // Example: a BASEUS_TAG gets anchorV 1.0 and the tag icon; a type matching neither branch
        // keeps the option defaults with no icon resource set.
        when(deviceType) {
            DeviceType.BASEUS_TAG -> {
                markerOptions.anchorV = 1.0f
                markerOptions.iconRes = R.drawable.ic_map_tag
            }
            DeviceType.BASEUS_AIRNORA -> {
                markerOptions.anchorV = 1.0f
                markerOptions.iconRes = R.drawable.ic_map_air_nora
            }
            else -> {}
        }

        // The device image replaces the resource icon when it loads; if loading fails, the marker
        // is still added with the resource icon chosen above.
        // Bound to the view, so a load that ends after the view is gone is dropped.
        MyImageLoader.getCircleBitmap(requireContext(), currentDevice.imageUrl)
            .compose(Transformers.async())
            .toMaybe()
            .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                // The loaded bitmap is set on the same options object, so the marker carries both
                // the bitmap and the resource icon chosen above.
                markerOptions.iconBitmap = it
                requireView().findViewById<UsualMapView>(R.id.usualMapView).addMarker(markerOptions)
            }, {
                requireView().findViewById<UsualMapView>(R.id.usualMapView).addMarker(markerOptions)
            })
    }

    private fun addMarkerCenter(location: Location) {
        val markerOptions = UsualMarkerOptions(LatLng(location.latitude, location.longitude))
        markerOptions.iconRes = R.drawable.ic_map_tag_center
        // Only the centre marker is added with the "center" key; the tag marker is added without
        // one.
        requireView().findViewById<UsualMapView>(R.id.usualMapView).addMarker(markerOptions, "center")
    }

}
