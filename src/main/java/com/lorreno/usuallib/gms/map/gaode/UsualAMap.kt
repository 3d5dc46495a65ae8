/*
 * Implements IUsualMap on top of an AMap MapView, keeping AMap's GCJ-02 coordinates behind the
 * library's WGS-84 model. The constructor builds the view and configures the map once. Listener
 * fields are read at event time, so callers may register them after construction. Markers and
 * circles are tracked by a caller-supplied tag, and re-adding a tag replaces the earlier overlay.
 * The host must forward its lifecycle calls to the MapView through the on* methods.
 */
package com.lorreno.usuallib.gms.map.gaode

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Marker
import com.lorreno.usuallib.gms.location.util.CoordinateTransformer
import com.lorreno.usuallib.gms.map.IUsualMap
import com.lorreno.usuallib.gms.map.getZoomLevelByAccuracy
import com.lorreno.usuallib.gms.map.adapter.transform2AMapCircleOptions
import com.lorreno.usuallib.gms.map.adapter.transform2AMapMarkerOptions
import com.lorreno.usuallib.gms.map.adapter.transformAMap2UsualBounds
import com.lorreno.usuallib.gms.map.adapter.transformAMap2UsualCameraPosition
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions
import com.orhanobut.logger.Logger

class UsualAMap(val context: Context) : IUsualMap {

    private var mMapView: MapView = MapView(context)
    private var mMap: AMap? = null
    /**
     * Keyed by tag, so each tag holds at most one live marker.
     */
    private val markers = mutableMapOf<String, Marker>()
    private val circles = mutableMapOf<String, Circle>()
    private var mapInitializedListener: OnMapInitializedListener? = null
    private var cameraIdleListener: ((LatLng) -> Unit)? = null
    private var cameraMoveListener: (() -> Unit)? = null

    init {
        // If this is null, no settings or listeners are installed and isInitialized reports false.
        mMap = mMapView.map
        mMap?.let {
            initMap(it)
        }
    }

    private fun initMap(mMap: AMap) {
        mMap.uiSettings.apply {
            isScrollGesturesEnabled = true
            isZoomGesturesEnabled = true
            // Users cannot rotate or tilt the map with gestures.
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
        }
        // The listener is only called from this callback, so a listener set after the map has
        // loaded is not called for that load.
        mMap.setOnMapLoadedListener {
            mapInitializedListener?.onMapReady()
        }
        mMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                // Reports the settled centre in WGS-84 by reading the map again; the callback's
                // own cameraPosition argument is ignored.
                cameraIdleListener?.invoke(getMapCenter())
            }

            override fun onCameraChange(cameraPosition: CameraPosition?) {
                cameraMoveListener?.invoke()
            }
        })
    }

    // The map reports GCJ-02; callers expect WGS-84
    private fun getMapCenter(): LatLng {
        // The !! holds because this is reached only from the camera listener, which is installed
        // only when mMap was non-null.
        val gcjMapCenter = mMap!!.cameraPosition.target
        val wgsCenter = CoordinateTransformer.gcj02ToWgs84(gcjMapCenter.longitude, gcjMapCenter.latitude)
        return LatLng(wgsCenter[1], wgsCenter[0])
    }

    override fun setMyLocationEnable(enable : Boolean) {
        mMap?.isMyLocationEnabled = enable
    }

    override fun setOnMapInitializedListener(listener: OnMapInitializedListener) {
        this.mapInitializedListener = listener
    }

    override fun setOnCameraIdleListener(cameraIdleListener: (LatLng) -> Unit) {
        this.cameraIdleListener = cameraIdleListener
    }

    override fun setOnCameraMoveListener(cameraMoveListener: () -> Unit) {
        this.cameraMoveListener = cameraMoveListener
    }

    override fun addCircle(usualCircleOptions: UsualCircleOptions, tag: String) {
        // The old circle for the same tag is removed first, so re-adding a tag does not leave a
        // duplicate on screen.
        circles[tag]?.remove()
        val circleOptions = transform2AMapCircleOptions(usualCircleOptions)
        val circle = mMap?.addCircle(circleOptions)
        circle?.let {
            circles[tag] = it
        }
    }

    override fun addMarker(usualMarkerOptions: UsualMarkerOptions, tag: String) {
        markers[tag]?.remove()
        val markerOptions = transform2AMapMarkerOptions(usualMarkerOptions)
        // The logged position is already GCJ-02, not the caller's WGS-84 value.
        Logger.i("location add amap marker lat=${markerOptions.position.latitude} lng=${markerOptions.position.longitude}")
        val marker = mMap?.addMarker(markerOptions)
        marker?.let {
            markers[tag] = it
        }
    }

    override fun moveCamera(location: Location) {
        // The map takes GCJ-02; the caller's Location keeps its WGS-84 values.
        val gcj = CoordinateTransformer.wgs84ToGcj02(location.longitude, location.latitude)
        // Zoom is derived from the Location's accuracy in metres by getZoomLevelByAccuracy, and
        // animateCamera moves there smoothly rather than jumping.
        val update = CameraUpdateFactory.newLatLngZoom(com.amap.api.maps.model.LatLng(
                gcj[1],
                gcj[0]),
                getZoomLevelByAccuracy(location.accuracy))
        mMap?.animateCamera(update)
    }

    /**
     * This is true once a map object was obtained in init, not once tiles have loaded; the
     * initialized listener signals the latter.
     */
    override fun isInitialized() = mMap != null

    override fun getCameraPosition(): com.lorreno.usuallib.gms.map.model.CameraPosition? {
        return mMap?.let {
            transformAMap2UsualCameraPosition(it.cameraPosition)
        }
    }

    override fun getBounds(): com.lorreno.usuallib.gms.map.model.LatLngBounds? {
        return mMap?.let {
            // The result is the corners of the visible region, each converted back to WGS-84.
            transformAMap2UsualBounds(it.projection.visibleRegion.latLngBounds)
        }
    }

    /**
     * Callers add this view to their layout. It is created in the constructor and not reassigned
     * here.
     */
    override fun getMapView(): View = mMapView

    /**
     * Each lifecycle method below only forwards to the MapView, which needs these calls to manage
     * its rendering and saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mMapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mMapView.onDestroy()
    }

    override fun onResume() {
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
    }

    override fun onLowMemory() {
        mMapView.onLowMemory()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        mMapView.onSaveInstanceState(bundle)
    }

}
