package com.lorreno.usuallib.gms.location.core

/**
 * Library-neutral accuracy level; each location adapter maps every value to its own mode.
 */
enum class LocationPriority {
    /**
     * Adding a value requires every adapter's mapping to handle it.
     */
    HIGH_ACCURACY,
    LOW_POWER,
    BALANCED_POWER_ACCURACY
}
