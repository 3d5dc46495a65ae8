/*
 * Converts the library's map options and coordinates to and from AMap's SDK types. Every
 * coordinate that crosses this boundary goes through CoordinateTransformer. Positions sent to AMap
 * are shifted into GCJ-02, and positions read back are shifted to WGS-84. The marker, circle,
 * camera and bounds conversions all reuse the two LatLng helpers below.
 */
package com.lorreno.usuallib.gms.map.adapter

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.MarkerOptions
import com.lorreno.usuallib.gms.location.util.CoordinateTransformer
import com.lorreno.usuallib.gms.map.model.CameraPosition
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.LatLngBounds
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions

fun transform2AMapMarkerOptions(usualMarkerOptions: UsualMarkerOptions): MarkerOptions {
    val markerOptions = MarkerOptions().position(transform2AMapLatLng(usualMarkerOptions.position))
    // With iconRes 0, no icon or anchor is set, so AMap draws its default marker at its default
    // anchor.
    if (usualMarkerOptions.iconRes != 0) {
        // When a bitmap is present, it is used instead of the resource id.
        if (usualMarkerOptions.iconBitmap == null)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(usualMarkerOptions.iconRes))
        else
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(usualMarkerOptions.iconBitmap))
        markerOptions.anchor(usualMarkerOptions.anchorU, usualMarkerOptions.anchorV)
    }
    return markerOptions
}

fun transform2AMapCircleOptions(usualCircleOptions: UsualCircleOptions) =
        CircleOptions().center(transform2AMapLatLng(usualCircleOptions.center))
                .fillColor(usualCircleOptions.fillColor)
                .strokeColor(usualCircleOptions.strokeColor)
                .strokeWidth(usualCircleOptions.strokeWidth)
                .radius(usualCircleOptions.radius)

// AMap works in GCJ-02, the usual model in WGS-84
fun transform2AMapLatLng(latLng: LatLng): com.amap.api.maps.model.LatLng {
    // The transformer takes longitude first and returns longitude at index 0 and latitude at index
    // 1. That is why the indexes are swapped when building AMap's latitude-first LatLng.
    val gcj = CoordinateTransformer.wgs84ToGcj02(latLng.lng, latLng.lat)
    return com.amap.api.maps.model.LatLng(gcj[1], gcj[0])
}

// The map's GCJ-02 back to the usual model's WGS-84, as getMapCenter does
fun transformLatLng2Usual(latLng: com.amap.api.maps.model.LatLng): LatLng {
    val wgs = CoordinateTransformer.gcj02ToWgs84(latLng.longitude, latLng.latitude)
    return LatLng(wgs[1], wgs[0])
}

/**
 * Only the target is converted. Zoom passes through unchanged, and tilt and bearing are dropped.
 */
fun transformAMap2UsualCameraPosition(cameraPosition: com.amap.api.maps.model.CameraPosition) =
        CameraPosition(transformLatLng2Usual(cameraPosition.target), cameraPosition.zoom)

/**
 * Each corner is converted on its own, keeping southwest and northeast in their roles.
 */
fun transformAMap2UsualBounds(latLngBounds: com.amap.api.maps.model.LatLngBounds) =
        LatLngBounds(transformLatLng2Usual(latLngBounds.southwest), transformLatLng2Usual(latLngBounds.northeast))
