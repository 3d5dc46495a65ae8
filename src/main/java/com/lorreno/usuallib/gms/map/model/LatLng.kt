package com.lorreno.usuallib.gms.map.model

/**
 * Library-neutral coordinate in WGS-84, latitude first.
 */
data class LatLng(val lat: Double, val lng: Double)
