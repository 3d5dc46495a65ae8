/*
 * Camera state as a target point and a zoom level, independent of Google types.
 */
package com.lorreno.usuallib.gms.map.model

class CameraPosition(val target: LatLng, val zoom: Float)
