/*
 * Contract for turning a coordinate into one address string.
 */
package com.lorreno.usuallib.gms.geo

import io.reactivex.Single

abstract class GeoCoderProvider {
    abstract fun reverseGeocode(latitude: Double, longitude: Double): Single<String>
}
