/*
 * Converts the library's map options and coordinates to and from Google Maps SDK types. Unlike the
 * AMap adapter, coordinates are copied field by field with no datum shift, so the usual model's
 * values reach Google Maps as given. Marker and circle conversions build on transformLatLng, and
 * camera and bounds readings build on transformLatLng2Usual.
 */
package com.lorreno.usuallib.gms.map.adapter

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.lorreno.usuallib.gms.map.model.CameraPosition
import com.lorreno.usuallib.gms.map.model.LatLng
import com.lorreno.usuallib.gms.map.model.LatLngBounds
import com.lorreno.usuallib.gms.map.model.UsualCircleOptions
import com.lorreno.usuallib.gms.map.model.UsualMarkerOptions

fun transformMarkerOptions(usualMarkerOptions: UsualMarkerOptions): MarkerOptions {
    val markerOptions = MarkerOptions().position(transformLatLng(usualMarkerOptions.position))
    // This follows the same rule as the AMap side. iconRes 0 leaves the default icon and anchor,
    // and a bitmap is used instead of the resource when both are set.
    if (usualMarkerOptions.iconRes != 0) {
        if (usualMarkerOptions.iconBitmap == null)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(usualMarkerOptions.iconRes))
        else
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(usualMarkerOptions.iconBitmap))
        markerOptions.anchor(usualMarkerOptions.anchorU, usualMarkerOptions.anchorV)
    }
    return markerOptions
}

fun transformCircleOptions(usualCircleOptions: UsualCircleOptions) =
        CircleOptions().center(transformLatLng(usualCircleOptions.center))
                .fillColor(usualCircleOptions.fillColor)
                .strokeColor(usualCircleOptions.strokeColor)
                .strokeWidth(usualCircleOptions.strokeWidth)
                .radius(usualCircleOptions.radius)

/**
 * Both types take latitude before longitude, so no swap is needed here.
 */
fun transformLatLng(latLng: LatLng) =
        com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng)

fun transformLatLng2Usual(latLng: com.google.android.gms.maps.model.LatLng) =
        LatLng(latLng.latitude, latLng.longitude)

/**
 * Only the target is rebuilt. Zoom is copied as is, and tilt and bearing are dropped.
 */
fun transformGoogleMap2UsualCameraPosition(cameraPosition: com.google.android.gms.maps.model.CameraPosition) =
        CameraPosition(transformLatLng2Usual(cameraPosition.target), cameraPosition.zoom)

fun transformGoogleMap2UsualBounds(latLngBounds: com.google.android.gms.maps.model.LatLngBounds) =
        LatLngBounds(transformLatLng2Usual(latLngBounds.southwest), transformLatLng2Usual(latLngBounds.northeast))
