package com.lorreno.furlife.util

import android.location.Location

/**
 * The location that stands for "none": latitude and longitude both 0.
 */
fun nullLocation(): Location = Location("nullLocation").apply {
    latitude = 0.0
    longitude = 0.0
}

/**
 * A real fix at exactly 0,0 also counts as null.
 */
fun Location.isNull(): Boolean = latitude == 0.0 && longitude == 0.0

fun isNotNull(location: Location): Boolean = !location.isNull()
