/*
 * Picks a map zoom level either from a location accuracy or from a radius to fit across a view
 * width.
 */
package com.lorreno.usuallib.gms.map

import com.orhanobut.logger.Logger
import kotlin.math.ln

/**
 * 根据定位精度（米）返回地图缩放级别
 */
fun getZoomLevelByAccuracy(accuracy: Float): Float {
    Logger.i("mapzoom:  accuracy  $accuracy")
    // Any accuracy from 100 up gets 14. NaN also gets 14, because every comparison fails. For
    // example, an accuracy of 30 gives 15.
    val zoom = if (accuracy < 10f)
        18f
    else if (accuracy < 25f)
        16f
    else if (accuracy < 50f)
        15f
    else if (accuracy < 100f)
        15f
    else if (accuracy < 200f)
        14f
    else if (accuracy < 500f)
        14f
    else
        14f
    Logger.i("mapzoom:  zoom  $zoom")
    return zoom
}

fun fitZoomWithAccuracy(width: Int, radius: Double): Float {
    // Computes 1 + log2(40075004 / (256·radius/width)); width 1080 with radius 1000 gives about
    // 18.37, doubling radius lowers it by 1, and radius 0 gives Infinity.
    return (1 + (ln(40075004 / (256 * (radius / width))) / ln(2.0))).toFloat()
}
