package com.lorreno.usuallib.gms.location.gaode

import android.content.Context
import android.location.Location
import com.lorreno.usuallib.gms.location.core.LocationProvider
import com.lorreno.usuallib.gms.location.core.LocationRequest
import io.reactivex.Observable
import io.reactivex.Single

class AMapLocationProvider(val context: Context) : LocationProvider {
    /**
     * Always reports true; it does not check the device settings or the permissions.
     */
    override fun isLocationAvailable(): Single<Boolean> {
        //todo 怎么判断可用
        return Single.just(true)
    }

    override fun updates(request: LocationRequest): Observable<Location> {
        // Each subscription runs the same OnSubscribe instance, so it shares one client; the update
        // count starts again with each subscription.
        return Observable.create(LocationUpdatesOnSubscribe(context, request))
    }
}
