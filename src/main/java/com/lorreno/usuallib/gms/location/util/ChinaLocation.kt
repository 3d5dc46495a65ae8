package com.lorreno.usuallib.gms.location.util

import android.graphics.RectF

/**
 * Membership is approximated by a union of axis-aligned boxes, minus a set of excluded boxes.
 */
class ChinaLocation {
    companion object {
        /**
         * 拆分成n个矩形后的区域，减少误差
         */
        private val regionRectangles = arrayOf(
            // 新疆
            RectF(79.4462f, 42.8899f, 96.33f, 49.2204f),

            // 内蒙、东三省
            RectF(109.6872f, 39.3742f, 135.0002f, 54.1415f),

            // 青海、内蒙、甘肃、陕西、山西、河北、四川、西藏
            RectF(73.1246f, 29.5297f, 124.14326f, 42.8899f),

            // 西藏
            RectF(82.9684f, 26.7186f, 97.0352f, 29.5297f),

            // 四川、云南、贵州、广西
            RectF(97.0253f, 20.414097f, 124.36739f, 29.5297f),

            // 海南
            RectF(107.97579f, 17.871542f, 111.7441f, 20.414097f),

            // 香港
            RectF(113.83783f, 22.43963f, 113.943596f, 22.54485f),
            RectF(113.943596f, 22.466885f, 113.97643f, 22.54485f),
            RectF(113.97643f, 22.5029f, 114.071106f, 22.54485f),
            RectF(114.071106f, 22.515875f, 114.09226f, 22.54485f),
            RectF(114.09226f, 22.53175f, 114.13853f, 22.54485f),

            // 澳门
            RectF(113.52907f, 22.192364f, 113.58268f, 22.213928f)
        )

        /**
         * 需要从上面的区域中排除的矩形
         */
        private val excludeRectangles = arrayOf(
            RectF(119.921265f, 21.785006f, 122.49756f, 25.398623f),

            RectF(101.8652f, 20.0988f, 106.665f, 22.284f),

            RectF(106.4525f, 20.4878f, 108.051f, 21.5422f),

            RectF(109.0323f, 50.3257f, 119.127f, 55.8175f),

            RectF(127.4568f, 49.5574f, 137.0227f, 55.8175f),

            RectF(131.2662f, 42.5692f, 137.0227f, 44.8922f),

            // 香港
            RectF(113.83783f, 22.152145f, 114.44757f, 22.54485f),
            RectF(114.15132f, 22.54485f, 114.22466f, 22.555437f),

            // 澳门
            RectF(113.54265f, 22.217047f, 113.55094f, 22.213928f),
            RectF(113.52907f, 22.157412f, 113.54853f, 22.213928f),
            RectF(113.54853f, 22.1069f, 113.60754f, 22.213928f),
            RectF(113.542336f, 22.157412f, 113.54853f, 22.151226f),
        )

        /**
         * 判断经纬度是否在中国境内
         *
         * @param lat 纬度
         * @param lng 经度
         */
        fun isInsideChina(lat: Double, lng: Double): Boolean {
            // Each RectF holds longitude as x and latitude as y, so points are tested as (lng,
            // lat). Swapping them makes the tests miss.
            for (rect in regionRectangles) {
                // Converting to Float keeps about seven significant digits, the same precision as
                // the RectF bounds.
                val fLng = lng.toFloat()
                val fLat = lat.toFloat()
                // The first matching region decides. Every exclude box is then checked, whichever
                // region matched; a region box lying inside an exclude box, like the strips north
                // of the Hong Kong border, carves mainland back out of it.
                if (rect.contains(fLng, fLat)) {
                    for (r in excludeRectangles) {
                        if (r.contains(fLng, fLat) && regionRectangles.none { r.contains(it) && it.contains(fLng, fLat) }) return false
                    }
                    return true
                }
            }
            // A point in no region, NaN included, counts as outside.
            return false
        }
    }
}
