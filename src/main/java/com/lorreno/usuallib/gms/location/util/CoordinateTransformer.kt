/*
 * Converts longitude/latitude pairs between WGS84, GCJ-02 and BD09, always returning a two-element
 * DoubleArray ordered longitude then latitude. The WGS84↔GCJ-02 steps first ask ChinaLocation
 * whether the point lies inside China and return it unchanged if not; inside, they add or subtract
 * offsets built from transformLat and transformLng. The BD09 steps are polar-coordinate
 * adjustments with no region check. The two BD09↔WGS84 methods chain through GCJ-02, and every
 * field is a constant, so the methods can be called in any order.
 */
package com.lorreno.usuallib.gms.location.util

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CoordinateTransformer {
    companion object {
        /**
         * Multiplier for the sine and cosine arguments in the two BD09 steps only.
         */
        private val x_pi = 3.14159265358979324 * 3000.0 / 180.0
        private val pi = 3.1415926535897932384626  // π
        private val semiMajorAxis = 6378245.0  // 长半轴
        /**
         * With semiMajorAxis, this gives the curvature radii that turn transform outputs into
         * degree offsets in wgs84ToGcj02 and gcj02ToWgs84.
         */
        private val eccentricitySquared =
            0.00669342162296594323 // 偏心率平方

        /**
         * 百度BD09协议坐标，转为WGS84坐标系（国际标准）
         *
         * @param lng 经度
         * @param lat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun bd09ToWgs84(lng: Double, lat: Double): DoubleArray {
            val gcj = bd09ToGcj02(lng, lat)
            return (gcj02ToWgs84(gcj[0], gcj[1]))
        }

        /**
         * WGS84(国际标准)，转为百度BD09坐标系
         *
         * @param lng 经度
         * @param lat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun wgs84ToBd09(lng: Double, lat: Double): DoubleArray {
            // The GCJ step leaves points outside China unchanged, but gcj02ToBd09 has no region
            // check, so such points still receive the BD09 shift.
            val gcj = wgs84ToGcj02(lng, lat)
            return (gcj02ToBd09(gcj[0], gcj[1]))
        }

        /**
         * 高德GCJ-02坐标系转为百度BD09坐标系
         *
         * @param lng 经度
         * @param lat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun gcj02ToBd09(lng: Double, lat: Double): DoubleArray {
            // Works in polar form: the point's radius z and angle theta are each nudged by a small
            // sine or cosine term, then converted back to x/y and moved by a fixed offset.
            val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * x_pi)
            val theta = atan2(lat, lng) + 0.000003 * cos(lng * x_pi)
            val bdLng = z * cos(theta) + 0.0065
            val bdLat = z * sin(theta) + 0.006
            return (doubleArrayOf(bdLng, bdLat))
        }

        /**
         * 百度BD09转为高德GCJ-02坐标系
         *
         * @param bdLng 经度
         * @param bdLat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun bd09ToGcj02(bdLng: Double, bdLat: Double): DoubleArray {
            // Undoes gcj02ToBd09 in reverse order, removing the fixed shift first and then
            // subtracting the nudges. Because the nudges are evaluated at the shifted point rather
            // than the original, the round trip is approximate.
            val x = bdLng - 0.0065
            val y = bdLat - 0.006
            val z = sqrt(x * x + y * y) - 0.00002 * sin(y * x_pi)
            val theta = atan2(y, x) - 0.000003 * cos(x * x_pi)
            val lng = z * cos(theta)
            val lat = z * sin(theta)
            return (doubleArrayOf(lng, lat))
        }

        /**
         * WGS84(国际标准) 转为 高德GCJ-02坐标系
         *
         * @param lng 经度
         * @param lat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun wgs84ToGcj02(lng: Double, lat: Double): DoubleArray {
            // isInsideChina takes latitude first, the reverse of this method's parameter order.
            if (!ChinaLocation.isInsideChina(lat, lng))
                return (doubleArrayOf(lng, lat))

            // The transform inputs are measured from the reference point 105°E, 35°N.
            val latFix = lat - 35.0
            val lngFix = lng - 105.0
            val radLat = lat / 180.0 * PI
            val magic = 1 - eccentricitySquared * sin(radLat) * sin(radLat)
            val sqrtMagic = sqrt(magic)
            // Multiplying by 180 and dividing by π times the meridian radius of curvature
            // a(1−e²)/(1−e²sin²φ)^1.5 turns the transform value into degrees of latitude.
            val latOffset =
                (transformLat(
                    lngFix,
                    latFix
                ) * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared) / (magic * sqrtMagic)) * PI)
            // The same conversion for longitude uses the parallel radius a·cosφ/√(1−e²sin²φ).
            // Near-polar latitudes, where cosφ approaches 0, fail the region check before reaching
            // this line.
            val lngOffset =
                (transformLng(
                    lngFix,
                    latFix
                ) * 180.0) / ((semiMajorAxis / sqrtMagic * cos(radLat)) * PI)
            return (doubleArrayOf(lng + lngOffset, lat + latOffset))
        }

        /**
         * 高德GCJ-02信标系，转为WGS84(国际标准)信标系
         *
         * @param lng 经度
         * @param lat 纬度
         * @return 数组对象，第一个是经度，第二个是纬度
         */
        fun gcj02ToWgs84(lng: Double, lat: Double): DoubleArray {
            // The region test is applied to the GCJ-02 input, because the WGS84 result is not
            // known yet.
            if (!ChinaLocation.isInsideChina(lat, lng))
                return (doubleArrayOf(lng, lat))

            // The offset is evaluated at the GCJ-02 point, not at the unknown WGS84 point, which
            // gives a one-step approximate inverse.
            val transformLat = transformLat(lng - 105.0, lat - 35.0)
            val transformLng = transformLng(lng - 105.0, lat - 35.0)
            val radLat = lat / 180.0 * PI
            val magic = 1 - eccentricitySquared * sin(radLat) * sin(radLat)
            val sqrtMagic = sqrt(magic)
            val dLat =
                (transformLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared) / (magic * sqrtMagic)) * PI)
            val dLng = (transformLng * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * PI)
            val mgLat = lat + dLat
            val mgLng = lng + dLng
            // lng*2 − mgLng equals lng − dLng, so the forward offset is subtracted; for example,
            // lng 116.400 with dLng 0.006 gives 116.394.
            return (doubleArrayOf(lng * 2 - mgLng, lat * 2 - mgLat))
        }

        /**
         * 经纬度纠偏算法，纬度
         *
         * @param x 经度
         * @param y 纬度
         * @return 纬度偏移量
         */
        private fun transformLat(x: Double, y: Double): Double {
            // A polynomial in the reference-relative x and y, followed by sine series in x and
            // then in y, each scaled by 2/3.
            var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
            ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
            ret += (20.0 * sin(y * pi) + 40.0 * sin(y / 3.0 * pi)) * 2.0 / 3.0
            ret += (160.0 * sin(y / 12.0 * pi) + 320 * sin(y * pi / 30.0)) * 2.0 / 3.0
            return ret
        }

        /**
         * 经纬度纠偏算法，经度
         *
         * @param x 经度
         * @param y 纬度
         * @return 经度偏移量
         */
        private fun transformLng(x: Double, y: Double): Double {
            // The same structure as transformLat, but with a different polynomial and with both
            // later sine series in x.
            var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(
                abs(x)
            )
            ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
            ret += (20.0 * sin(x * pi) + 40.0 * sin(x / 3.0 * pi)) * 2.0 / 3.0
            ret += (150.0 * sin(x / 12.0 * pi) + 300.0 * sin(x / 30.0 * pi)) * 2.0 / 3.0
            return ret
        }
    }
}
