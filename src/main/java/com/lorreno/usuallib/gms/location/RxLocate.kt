package com.lorreno.usuallib.gms.location

import android.app.Application
import android.location.Location
import com.lorreno.usuallib.gms.Provider
import com.lorreno.usuallib.gms.location.core.LocationPriority
import com.lorreno.usuallib.gms.location.core.LocationProvider
import com.lorreno.usuallib.gms.location.core.LocationRequest
import io.reactivex.Observable

object RxLocate {
    /**
     * init() must be called before locateOneShot(); otherwise the lateinit fields throw when
     * accessed.
     */
    private lateinit var context: Application
    private lateinit var locationProvider: LocationProvider

    fun init(application: Application) {
        context = application
        // The backend is chosen here once; calling init again replaces it.
        locationProvider = Provider.getLocationProvider(context)
    }

    /**
     * 单次定位：emits one high-accuracy fix and completes.
     */
    fun locateOneShot(): Observable<Location> {
        return locationProvider.updates(LocationRequest(LocationPriority.HIGH_ACCURACY, numUpdates = 1))
                .take(1)
    }
}
