/*
 * Turns AMap's callback-based reverse geocoding into an RxJava Single. Each subscription creates a
 * GeocodeSearch and registers a listener that emits either the formatted address or an error. It
 * then starts the asynchronous query. Emissions are skipped once the subscriber has disposed.
 */
package com.lorreno.usuallib.gms.geo.amap

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AMapGeoOnSubscribe(val context: Context, val latitude: Double, val longitude: Double) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // Forward geocoding is never requested here, so this callback stays empty.
            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}

            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
                // Only 1000 is treated as success; any other code becomes an error that carries
                // it.
                if (code == 1000) {
                    if (!emitter.isDisposed) {
                        val regeocodeAddress = result!!.regeocodeAddress
                        emitter.onSuccess(regeocodeAddress.formatAddress)
                    }
                } else if (!emitter.isDisposed) {
                    emitter.onError(Exception("amap geo error $code"))
                }
            }

        })
        // Searches within a 200-metre radius, with the point given in GPS coordinates.
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, GeocodeSearch.GPS)
        geocodeSearch.getFromLocationAsyn(query)
    }
}
