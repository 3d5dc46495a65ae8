/*
 * Process-wide entry point that picks a geocoder provider once in init() and forwards lookups to
 * it. init must run before any lookup, or the lateinit access throws.
 */
package com.lorreno.usuallib.gms.geo

import android.app.Application
import com.lorreno.usuallib.gms.Provider
import io.reactivex.Single
import java.util.concurrent.TimeUnit

object RxGeoCoder {
    private lateinit var context: Application
    private lateinit var geoCoderProvider: GeoCoderProvider

    fun init(application: Application) {
        context = application
        geoCoderProvider = Provider.getGeoProvider(context)
    }

    /**
     * Waits at most 10 seconds, and a timeout or provider error yields "".
     */
    fun reverseWithoutError(latitude: Double, longitude: Double): Single<String> {
        return reverse(latitude, longitude)
                .timeout(10, TimeUnit.SECONDS)
                .onErrorReturnItem("")
    }

    fun reverse(latitude: Double, longitude: Double): Single<String> {
        return geoCoderProvider.reverseGeocode(latitude, longitude)
    }
}
