package com.lorreno.usuallib.gms.location.core

import android.location.Location
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A source of phone locations, in WGS-84 whatever the backend.
 */
interface LocationProvider {

    fun isLocationAvailable(): Single<Boolean>

    /**
     * Completes after request.numUpdates fixes; the default Int.MAX_VALUE in effect never
     * completes.
     */
    fun updates(request: LocationRequest): Observable<Location>
}
