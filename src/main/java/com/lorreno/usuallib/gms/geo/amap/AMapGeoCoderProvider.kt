/*
 * Wraps an AMap reverse geocode in a Single, so each subscription starts a new search.
 */
package com.lorreno.usuallib.gms.geo.amap

import android.content.Context
import com.lorreno.usuallib.gms.geo.GeoCoderProvider
import io.reactivex.Single

class AMapGeoCoderProvider(val context: Context) : GeoCoderProvider() {
    override fun reverseGeocode(latitude: Double, longitude: Double): Single<String> {
        return Single.create(AMapGeoOnSubscribe(context, latitude, longitude))
    }
}
