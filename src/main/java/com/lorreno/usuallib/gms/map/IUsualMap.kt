/*
 * Defines the contract each map backend fulfils for UsualMapView: an initialized flag with a
 * listener, the backend's View, camera listeners, circles and markers drawn under a tag, camera
 * queries and lifecycle forwarding. UsualMapView forwards most drawing and camera calls only once
 * isInitialized() is true, so a backend must report true only after those calls work.
 */
package com.lorreno.usuallib.gms.map

import android.location.Location
import android.os.Bundle
import android.view.View
import com.lorreno.usuallib.gms.map.listener.OnMapInitializedListener
import com.lorreno.usuallib.gms.map.model.CameraPosition
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.LatLngBounds
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions

interface IUsualMap {

    /**
     * 是否已经初始化
     */
    fun isInitialized(): Boolean

    /**
     * 初始化监听
     */
    fun setOnMapInitializedListener(listener: OnMapInitializedListener)

    /**
     * 地图view
     */
    fun getMapView(): View

    /**
     * UsualMapView forwards this without checking isInitialized().
     */
    fun setMyLocationEnable(enable: Boolean)

    /**
     * 当地图移动闲置的时候
     */
    fun setOnCameraIdleListener(cameraIdleListener: ((LatLng) -> Unit))

    /**
     * 当地图开始移动的时候
     */
    fun setOnCameraMoveListener(cameraMoveListener: () -> Unit)

    /**
     * 在地图上添加圆
     */
    fun addCircle(usualCircleOptions: UsualCircleOptions, tag: String = "default")

    /**
     * 在地图上添加 Marker 或 BitmapDescriptor
     */
    fun addMarker(usualMarkerOptions: UsualMarkerOptions, tag: String = "default")

    /**
     * 位置移动到中心点
     */
    fun moveCamera(location: Location)

    /**
     * 获取地图视窗参数
     */
    fun getCameraPosition(): CameraPosition?

    /**
     * 获取地图边界
     */
    fun getBounds(): LatLngBounds?

    /**
     * 生命周期相关
     */
    fun onCreate(savedInstanceState: Bundle?)
    /**
     * The host must relay each lifecycle event; UsualMapView passes these through regardless of
     * initialization.
     */
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onSaveInstanceState(bundle: Bundle)
    fun onLowMemory()
}
