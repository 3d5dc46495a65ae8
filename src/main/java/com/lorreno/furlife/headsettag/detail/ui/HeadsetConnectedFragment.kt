/*
 * Shows a connected headset's left and right earbud states and places the phone's current location
 * on a map. The fragment is the view side of a presenter built from the mac argument. The
 * presenter pushes device info, link, battery and find states through the show methods, and each
 * one is forwarded to headsetConnView. Taps on an earbud go back to the presenter to toggle
 * finding. The map view's lifecycle is forwarded by hand from the fragment callbacks, and when the
 * map is ready or the locate button is tapped, a location fix is fetched and marked.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.headsettag.detail.ui.mvp.HeadsetConnPresenter
import com.lorreno.furlife.headsettag.detail.ui.mvp.IHeadsetConnPresenter
import com.lorreno.furlife.headsettag.detail.ui.mvp.IHeadsetConnView
import com.lorreno.furlife.headsettag.detail.widget.HeadsetConnView
import com.lorreno.furlife.locate.domain.Locator
import com.lorreno.furlife.tool.MyImageLoader
import com.lorreno.furlife.util.isNull
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.usuallib.gms.map.UsualMapView
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions
import com.marcinmoskala.activitystarter.argExtra
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.headset_connected_fragment.*
import org.jetbrains.anko.alert

@MakeActivityStarter
class HeadsetConnectedFragment : Fragment(), IHeadsetConnView, OnMapInitializedListener {
    /**
     * Read from the fragment's argument bundle by the argExtra delegate, and given to the
     * presenter as the headset's identifier.
     */
    @Arg
    var mac: String by argExtra()

    private lateinit var presenter: IHeadsetConnPresenter

    /**
     * Stays null until the presenter first calls showDeviceInfo; until then addMarkerTag uses no
     * type-specific icon and skips the image load.
     */
    private var device: IDevice? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.headset_connected_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here because mac comes from the arguments and the presenter may call back into
        // synthetic views, which exist only after onCreateView; onStart relies on this having run.
        presenter = HeadsetConnPresenter(mac, this)
        // The map must get onCreate before its other forwarded callbacks; the listener set next
        // calls onMapReady, which starts the first locate.
        usualMapView.onCreate(savedInstanceState)
        usualMapView.setOnMapInitializedListener(this)
        initView()
    }

    override fun showDeviceInfo(device: IDevice) {
        // Cached so later marker placement can pick an icon and image for this device.
        this.device = device
        headsetConnView.renderByDevice(this, device)
    }

    override fun showLeftLinkState(connected: Boolean) {
        headsetConnView.renderLeftLinkState(connected)
    }

    override fun showLeftBattery(battery: Int) {
        headsetConnView.renderLeftBattery(battery)
    }

    override fun showLeftFindState(finding: Boolean) {
        headsetConnView.renderLeftFindState(finding)
    }

    override fun showRightLinkState(connected: Boolean) {
        headsetConnView.renderRightLinkState(connected)
    }

    override fun showRightBattery(battery: Int) {
        headsetConnView.renderRightBattery(battery)
    }

    override fun showRightFindState(finding: Boolean) {
        headsetConnView.renderRightFindState(finding)
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // The presenter is started and stopped with the fragment's visible period, so onStart and
        // onStop must stay paired.
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()
        usualMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        usualMapView.onPause()
    }

    override fun onDestroyView() {
        // Called before super so the synthetic reference to the map view is still valid.
        usualMapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        usualMapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        usualMapView?.onSaveInstanceState(outState)
    }

    private fun initView() {
        btnLocate.setOnClickListener {
            locateAndMove()
        }
        headsetConnView.leftHeadsetClickListener {
            // Stopping a find that is already running happens at once; starting one needs the user
            // to confirm it first.
            if (presenter.isLeftHeadsetFinding()) {
                presenter.toggleLeftFindStatus()
            } else {
                confirmFindingAlert { presenter.toggleLeftFindStatus() }
            }
        }
        headsetConnView.rightHeadsetClickListener {
            if (presenter.isRightHeadsetFinding()) {
                presenter.toggleRightFindStatus()
            } else {
                confirmFindingAlert { presenter.toggleRightFindStatus() }
            }
        }
    }

    internal fun confirmFindingAlert(action: () -> Unit) {
        // The action runs only from the positive button; cancel just closes the dialog.
        requireActivity().alert {
            titleResource = R.string.warnning
            messageResource = R.string.confirm_find_headset_tips
            negativeButton(android.R.string.cancel) { }
            positiveButton(R.string.play) { action() }
        }.show()
    }

    override fun onMapReady() {
        locateAndMove()
    }

    @SuppressLint("CheckResult")
    private fun locateAndMove() {
        // The subscription is disposed at ON_STOP, so a fix that arrives after the fragment stops
        // never reaches the map.
        Locator().locate().compose(Transformers.async())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe { location ->
                    moveToLocation(location)
                }
    }

    private fun moveToLocation(location: Location) {
        // When isNull reports the fix as empty, its fields are overwritten with a fixed fallback
        // coordinate and 20 metres of accuracy before the markers are placed.
        if (location.isNull()) {
            location.latitude = 39.9042
            location.longitude = 116.4074
            location.accuracy = 20f
        }
        // The center marker goes first, then the device marker, then the camera moves to the same
        // point.
        addMarkerCenter(location)
        addMarkerTag(location)
        usualMapView.moveCamera(location)
    }


    private fun addMarkerTag(location: Location) {
        val deviceType: DeviceType? = device?.deviceType
        val option = UsualMarkerOptions(LatLng(location.latitude, location.longitude))
        // Both listed types set anchorV to 1.0, so the icon's bottom edge sits on the location;
        // other types keep the default anchor and icon.
        deviceType?.let {
            when (it) {
                DeviceType.BASEUS_TAG -> {
                    option.anchorV = 1.0f
                    option.iconRes = R.drawable.ic_map_tag
                }
                DeviceType.BASEUS_AIRNORA -> {
                    option.anchorV = 1.0f
                    option.iconRes = R.drawable.ic_map_air_nora
                }
                else -> {}
            }
        }

        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val loadedDevice = device
        if (loadedDevice != null) {
            // Bound to the view, so a load that ends after the view is gone is dropped.
            MyImageLoader.getCircleBitmap(context!!, loadedDevice.imageUrl)
                    .compose(Transformers.async())
                    .toMaybe()
                    .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
                    .subscribe(
                            { bitmap ->
                                option.iconBitmap = bitmap
                                // The success and error callbacks both add the marker; on error it
                                // has no bitmap.
                                usualMapView.addMarker(option)
                            },
                            { e ->
                                usualMapView.addMarker(option)
                            }
                    )
        }
        // This runs at once, whether or not an image load was started, so a marker with the
        // resource icon appears before any bitmap arrives.
        usualMapView.addMarker(option)
    }

    private fun addMarkerCenter(location: Location) {
        val option = UsualMarkerOptions(LatLng(location.latitude, location.longitude))
        option.iconRes = R.drawable.ic_map_tag_center
        // This marker uses its own center icon and is passed the key "center", unlike the device
        // marker.
        usualMapView.addMarker(option, "center")
    }

}
