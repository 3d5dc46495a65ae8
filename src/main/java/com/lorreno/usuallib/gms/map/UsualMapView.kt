/*
 * Hosts a map backend inside a FrameLayout: the backend comes from Provider.getMapProvider, and
 * its view is added to the mapContainer child of the inflated layout. Camera listeners, drawing
 * and camera calls are forwarded only after the backend reports isInitialized(). Before that,
 * those calls do nothing and the getters return null. The lifecycle, my-location and init-listener
 * calls are forwarded at any time, and the host must relay its own lifecycle events through them.
 */
package com.lorreno.usuallib.gms.map

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.lorreno.furlife.R
import com.lorreno.usuallib.gms.Provider
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.CameraPosition
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.LatLngBounds
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions

class UsualMapView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * The lazy delegate is set up before each constructor body runs, so init() can read it. That
     * first read creates the backend using this view's context.
     */
    private val usualMap: IUsualMap by lazy {
        Provider.getMapProvider(
            context
        )
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_map, this)
        // The inflated layout must contain a FrameLayout with id mapContainer, or construction
        // fails here.
        findViewById<FrameLayout>(R.id.mapContainer).addView(usualMap.getMapView())
    }

    fun setMyLocationEnable(enable: Boolean) {
        usualMap.setMyLocationEnable(enable)
    }

    fun setOnMapInitializedListener(listener: OnMapInitializedListener) {
        usualMap.setOnMapInitializedListener(listener)
    }

    fun setOnCameraIdleListener(cameraIdleListener: ((LatLng) -> Unit)) {
        // Listeners set before initialization are dropped, not stored for later.
        if (usualMap.isInitialized())
            usualMap.setOnCameraIdleListener(cameraIdleListener)
    }

    fun setOnCameraMoveListener(cameraMoveListener: () -> Unit) {
        if (usualMap.isInitialized())
            usualMap.setOnCameraMoveListener(cameraMoveListener)
    }

    /**
     * 在地图上添加圆
     */
    fun addCircle(usualCircleOptions: UsualCircleOptions) {
        // There is no tag parameter here, so circles always use the interface default "default".
        if (usualMap.isInitialized())
            usualMap.addCircle(usualCircleOptions)
    }

    fun addMarker(usualMarkerOptions: UsualMarkerOptions, tag: String = "default") {
        if (usualMap.isInitialized())
            usualMap.addMarker(usualMarkerOptions, tag)
    }

    /**
     * 位置移动到中心点
     */
    fun moveCamera(location: Location) {
        if (usualMap.isInitialized())
            usualMap.moveCamera(location)
    }

    /**
     * 获取地图视窗参数
     */
    fun getCameraPosition(): CameraPosition? {
        // Returns null both before initialization and whenever the backend itself has no position.
        return if (usualMap.isInitialized()) usualMap.getCameraPosition() else null
    }

    /**
     * 获取地图边界
     */
    fun getBounds(): LatLngBounds? {
        return if (usualMap.isInitialized()) usualMap.getBounds() else null
    }

    fun onCreate(savedInstanceState: Bundle?) {
        usualMap.onCreate(savedInstanceState)
    }

    fun onResume() {
        usualMap.onResume()
    }

    fun onPause() {
        usualMap.onPause()
    }

    fun onDestroy() {
        usualMap.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) {
        usualMap.onSaveInstanceState(outState)
    }

    fun onLowMemory() {
        usualMap.onLowMemory()
    }

}
