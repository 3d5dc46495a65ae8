package com.lorreno.furlife.permission.data

/**
 * The state of location for the app: no permission, or permitted with low or high accuracy.
 */
enum class LocationMode {
    /**
     * Without permission, accuracy does not apply, so one value covers it.
     */
    LOCATION_MODE_NO_LOCATION_PERMISSION,
    LOCATION_MODE_LOW_ACCURACY,
    LOCATION_MODE_HIGH_ACCURACY
}
