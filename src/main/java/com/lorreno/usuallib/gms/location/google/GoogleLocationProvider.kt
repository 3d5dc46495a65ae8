/*
 * Serves location updates from Google Play services through ReactiveLocationProvider, after
 * converting the library's request into a Play services request.
 */
package com.lorreno.usuallib.gms.location.google

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.lorreno.usuallib.gms.location.core.LocationProvider
import com.lorreno.usuallib.gms.location.core.LocationRequest
import io.reactivex.Observable
import io.reactivex.Single
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration

class GoogleLocationProvider(val context: Context) : LocationProvider {
    override fun isLocationAvailable(): Single<Boolean> {
        //todo 怎么判断可用
        return Single.just(true)
    }

    /**
     * The permission lint is suppressed, so callers must hold location permission before
     * subscribing.
     */
    @SuppressLint("MissingPermission")
    override fun updates(request: LocationRequest): Observable<Location> {
        val gmsRequest = GoogleLocationAdapter.request(request)
        // The library is asked to retry when the Play services connection is suspended.
        val configuration = ReactiveLocationProviderConfiguration.builder()
                .setRetryOnConnectionSuspended(true)
                .build()
        // A new provider is built on every call to updates. The request's number of updates is
        // passed through to Play services.
        val source = ReactiveLocationProvider(context, configuration)
        return source.getUpdatedLocation(gmsRequest)
    }
}
