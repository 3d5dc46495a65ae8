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
                val litterLocation = Location("computeScale")
                litterLocation.latitude = anchor.lat
                litterLocation.longitude = bounds.southwest.lng

                val bigLocation = Location("computeScale")
                bigLocation.latitude = anchor.lat
                bigLocation.longitude = bounds.northeast.lng

                // Distance along the camera's latitude from the west edge to the east edge,
                // divided by pixel width. For example, 1000 m across 500 px gives 2 m per pixel.
                return litterLocation.distanceTo(bigLocation) / viewWidth
            }
        }
        return 1f
    }
}
