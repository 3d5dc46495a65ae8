/*
 * Wraps a Google Maps MapView behind the IUsualMap interface and converts the library's own option
 * and position models to and from Google Maps types. The host forwards its lifecycle calls here.
 * onCreate requests the map asynchronously, and onMapReady then stores the GoogleMap, sets the
 * normal map type and notifies the registered listener. Circles and markers are kept in maps keyed
 * by tag, so adding under an existing tag replaces the old shape. Drawing and camera-listener
 * calls act on the stored GoogleMap, so they belong after onMapReady has run.
 */
package com.lorreno.usuallib.gms.map.google

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.lorreno.usuallib.gms.map.IUsualMap
import com.lorreno.usuallib.gms.map.getZoomLevelByAccuracy
import com.lorreno.usuallib.gms.map.adapter.transformCircleOptions
import com.lorreno.usuallib.gms.map.adapter.transformGoogleMap2UsualBounds
import com.lorreno.usuallib.gms.map.adapter.transformGoogleMap2UsualCameraPosition
import com.lorreno.usuallib.gms.map.adapter.transformMarkerOptions
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.CameraPosition
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.LatLngBounds
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions

class UsualGoogleMap(val context: Context): IUsualMap,OnMapReadyCallback {

    private var mMapView: MapView
    /**
     * Keyed by caller tag, so one tag can hold one marker here and, separately, one circle in
     * circles.
     */
    private val markers = mutableMapOf<String, Marker>()
    private val circles = mutableMapOf<String, Circle>()
    private var mapInitializedListener: OnMapInitializedListener? = null
    /**
     * Null until onMapReady delivers the map, and isInitialized reports exactly this.
     */
    private var mMap: GoogleMap? = null

    init {
        // The flag lives in the companion object, so only the first instance calls
        // MapsInitializer.
        if (!isSDKInitialized){
            isSDKInitialized = true
            MapsInitializer.initialize(context.applicationContext)
        }
        mMapView = MapView(context)
    }

    override fun getMapView(): View = mMapView

    override fun onCreate(savedInstanceState: Bundle?) {
        mMapView.onCreate(null)
        // The map arrives later through onMapReady on this same object.
        mMapView.getMapAsync(this)

    }

    override fun onPause() {
        mMapView.onPause()
    }

    override fun onResume() {
        mMapView.onResume()
    }

    override fun onDestroy() {
        // Clears the camera callbacks before destroying the view, so they stop reaching the
        // caller's lambdas.
        mMap?.setOnCameraMoveListener(null)
        mMap?.setOnCameraIdleListener(null)
        mMapView.onDestroy()
    }

    override fun onLowMemory() {
        mMapView.onLowMemory()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        mMapView.onSaveInstanceState(bundle)
    }

    override fun setMyLocationEnable(enable: Boolean) {
        // Does nothing if the map is not ready yet.
        mMap?.isMyLocationEnabled = enable
    }

    override fun setOnMapInitializedListener(listener: OnMapInitializedListener) {
        mapInitializedListener = listener
    }

    override fun setOnCameraIdleListener(cameraIdleListener: (LatLng) -> Unit) {
        // Registering before the map is ready does nothing. Each idle event passes the current
        // camera target, converted to the library's LatLng.
        mMap?.setOnCameraIdleListener {
            cameraIdleListener(mapCenter)
        }
    }

    override fun setOnCameraMoveListener(cameraMoveListener: () -> Unit) {
        mMap?.setOnCameraMoveListener {
            cameraMoveListener()
        }
    }

    override fun addCircle(usualCircleOptions: UsualCircleOptions, tag: String) {
        // Removes any circle already stored under this tag, so repeated calls replace it instead
        // of stacking copies.
        circles[tag]?.remove()
        val circleOptions = transformCircleOptions(usualCircleOptions)
        circles[tag] = mMap?.addCircle(circleOptions)!!
    }

    override fun addMarker(usualMarkerOptions: UsualMarkerOptions, tag: String) {
        markers[tag]?.remove()
        val markerOptions = transformMarkerOptions(usualMarkerOptions)
        markers[tag] = mMap?.addMarker(markerOptions)!!
    }

    override fun moveCamera(location: Location) {
        // The zoom comes from getZoomLevelByAccuracy on the fix's accuracy, and the camera
        // animates to it instead of jumping.
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(com.google.android.gms.maps.model.LatLng(location.latitude, location.longitude),getZoomLevelByAccuracy(location.accuracy))
        mMap?.animateCamera(cameraUpdate)
    }

    override fun isInitialized() = mMap != null

    /**
     * The map is stored and its defaults applied before the listener runs, so isInitialized is
     * already true inside the callback.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        initMap()
        mapInitializedListener?.onMapReady()
    }

    private fun initMap() {
        mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    /**
     * Returns the smaller of the screen width and height in pixels.
     */
    private fun getDisplayMin() : Int {
        return Math.min(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)
    }

    /**
     * Needs a ready map. Converts the Google camera target to the library's LatLng.
     */
    private val mapCenter : LatLng get() =  mMap!!.cameraPosition.target.run { LatLng(latitude,longitude) }

    override fun getCameraPosition(): CameraPosition? {
           // Returns null until the map is ready.
           return mMap?.let { transformGoogleMap2UsualCameraPosition(it.cameraPosition) }
        }

    override fun getBounds(): LatLngBounds? {
            return mMap?.let { transformGoogleMap2UsualBounds(it.projection.visibleRegion.latLngBounds) }
        }

    companion object {
        /**
         * Shared by all instances and set by the first constructor.
         */
        private var isSDKInitialized = false
    }

}
