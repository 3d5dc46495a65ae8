package com.lorreno.usuallib.gms.geo.google

import android.content.Context
import android.location.Geocoder
import com.lorreno.usuallib.gms.geo.GeoCoderProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GoogleGeoCoderProvider(val context: Context) : GeoCoderProvider() {
    /**
     * The lookup blocks, so it runs on the io scheduler; the address comes back on the main thread,
     * as with the AMap provider. Emits the first address line of the first result.
     */
    override fun reverseGeocode(latitude: Double, longitude: Double): Single<String> {
        // fromCallable defers the blocking lookup until subscription.
        return Single.fromCallable {
            @Suppress("DEPRECATION")
            val addresses = Geocoder(context).getFromLocation(latitude, longitude, 1)
            // A null or empty list, or a missing first line, ends the Single in error instead of
            // emitting an empty string.
            addresses?.firstOrNull()?.getAddressLine(0) ?: throw Exception("google geo error no address")
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
