/*
 * Rectangular map area given by its southwest and northeast corners.
 */
package com.lorreno.usuallib.gms.map.model

class LatLngBounds(val southwest: LatLng, val northeast: LatLng)
