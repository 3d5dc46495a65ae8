/*
 * Translates between the library's location model and the AMap SDK: a priority becomes an AMap
 * location mode, and an AMap fix becomes a platform Location. The fix keeps its accuracy, time,
 * speed, altitude and bearing, and its coordinates are converted first.
 */
package com.lorreno.usuallib.gms.location.gaode

import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.lorreno.usuallib.gms.location.core.LocationPriority
import com.lorreno.usuallib.gms.location.util.CoordinateTransformer

object AMapLocationAdapter {
    fun locationMode(priority: LocationPriority): AMapLocationClientOption.AMapLocationMode {
        return when (priority) {
            LocationPriority.HIGH_ACCURACY -> AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            LocationPriority.LOW_POWER -> AMapLocationClientOption.AMapLocationMode.Device_Sensors
            LocationPriority.BALANCED_POWER_ACCURACY -> AMapLocationClientOption.AMapLocationMode.Battery_Saving
        }
    }

    fun location(amap: AMapLocation): Location {
        // The provider name is "amap_" followed by the AMap location type, so consumers can tell
        // which kind of AMap fix produced it.
        val location = Location("amap_${amap.locationType}")
        // AMap reports GCJ-02 coordinates; convert them to WGS-84
        val gcj = CoordinateTransformer.gcj02ToWgs84(amap.longitude, amap.latitude)
        location.run {
            // The converted pair keeps the order it was passed in: longitude at index 0, latitude
            // at index 1.
            longitude = gcj[0]
            latitude = gcj[1]
            accuracy = amap.accuracy
            time = amap.time
            speed = amap.speed
            altitude = amap.altitude
            bearing = amap.bearing
        }
        return location
    }
}
