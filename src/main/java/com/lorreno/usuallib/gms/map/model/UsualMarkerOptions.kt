/*
 * Marker settings that are converted to Google Maps marker options when the marker is added. Both
 * anchor values default to 0.5, the alpha to fully opaque, and the marker is visible and not
 * draggable unless changed.
 */
package com.lorreno.usuallib.gms.map.model

import android.graphics.Bitmap

class UsualMarkerOptions(val position: LatLng) {
    var title: String? = null
    var alpha: Float = 1.0f
    var flat: Boolean = false
    var rotation: Float = 0.0f
    var anchorU: Float = 0.5f
    var anchorV: Float = 0.5f
    var draggable: Boolean = false
    var iconBitmap: Bitmap? = null
    var iconRes: Int = 0
    var visible: Boolean = true
}
