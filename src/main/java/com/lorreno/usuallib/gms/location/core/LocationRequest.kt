package com.lorreno.usuallib.gms.location.core

/**
 * Library-neutral location request. interval is in milliseconds; numUpdates is the number of fixes
 * after which the update stream completes.
 */
data class LocationRequest(
        val priority: LocationPriority = LocationPriority.HIGH_ACCURACY,
        val interval: Long = 1000L,
        val numUpdates: Int = Int.MAX_VALUE
)
