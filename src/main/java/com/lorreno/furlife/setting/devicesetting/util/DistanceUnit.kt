package com.lorreno.furlife.setting.devicesetting.util

/**
 * Converts a distance given in this unit.
 */
enum class DistanceUnit {
    METERS {
        // 10 m gives 32.8084 ft; the result is a Double.
        override fun toFeet(distance: Int): Number = distance * FEET_PER_METER
    };

    abstract fun toFeet(distance: Int): Number

    companion object {
        private const val FEET_PER_METER = 3.28084
    }
}
