/*
 * Circle settings that are converted to Google Maps options when the circle is added. Both colors
 * default to transparent and the radius to zero, so nothing shows until they are set.
 */
package com.lorreno.usuallib.gms.map.model

import android.graphics.Color
import androidx.annotation.ColorInt

class UsualCircleOptions(val center: LatLng) {
    @ColorInt
    var fillColor: Int = Color.TRANSPARENT
    @ColorInt
    var strokeColor: Int = Color.TRANSPARENT
    var strokeWidth: Float = 10f
    var radius: Double = 0.0
    var visible: Boolean = true
    var zIndex: Float = 0.0f
}
