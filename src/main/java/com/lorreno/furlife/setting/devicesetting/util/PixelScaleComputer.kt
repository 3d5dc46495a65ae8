/*
 * Converts the visible map's horizontal extent into meters per screen pixel. Two points share the
 * camera target's latitude and sit at the west and east longitudes of the visible bounds.
 */
package com.lorreno.furlife.setting.devicesetting.util

import android.location.Location
import com.lorreno.usuallib.gms.map.UsualMapView

object PixelScaleComputer {

    /**
     * Meters per pixel across the visible map width, 1 when the map has no camera or bounds yet.
     */
    fun computeScaleFromCamera(usualMap: UsualMapView, viewWidth: Int): Float {
        val cameraPosition = usualMap.getCameraPosition()
        if (cameraPosition != null) {
            val bounds = usualMap.getBounds()
            if (bounds != null) {
                val anchor = cameraPosition.target
                val westLocation = Location("computeScale")
                westLocation.latitude = anchor.lat
                westLocation.longitude = bounds.southwest.lng

                val eastLocation = Location("computeScale")
                eastLocation.latitude = anchor.lat
                eastLocation.longitude = bounds.northeast.lng

                // distanceTo gives meters, so for example 2000 m across a 1000-pixel view gives
                // 2.0.
                return westLocation.distanceTo(eastLocation) / viewWidth
            }
        }
        return 1f
    }
}
