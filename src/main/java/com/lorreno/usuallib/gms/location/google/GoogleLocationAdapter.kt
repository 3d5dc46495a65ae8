/*
 * Converts the library's LocationRequest into a Google Play services LocationRequest, carrying
 * over the priority, number of updates and interval. Each priority maps to its same-named Play
 * services constant.
 */
package com.lorreno.usuallib.gms.location.google

import com.lorreno.usuallib.gms.location.core.LocationPriority
import com.lorreno.usuallib.gms.location.core.LocationRequest

object GoogleLocationAdapter {
    fun request(request: LocationRequest): com.google.android.gms.location.LocationRequest {
        return com.google.android.gms.location.LocationRequest.create()
                .setPriority(priority(request.priority))
                .setNumUpdates(request.numUpdates)
                .setInterval(request.interval)
    }

    /**
     * The when is exhaustive over the enum, so a new priority will not compile until it is mapped
     * here.
     */
    private fun priority(priority: LocationPriority): Int {
        return when (priority) {
            LocationPriority.HIGH_ACCURACY -> com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
            LocationPriority.LOW_POWER -> com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
            LocationPriority.BALANCED_POWER_ACCURACY -> com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    }
}
