/*
 * Helpers that format colours and numbers as hex and clamp brightness before the light operations
 * place them in data point values.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import android.graphics.Color
import com.orhanobut.logger.Logger

private const val DP_ON_OFF = "20"
private const val DP_WORK_MODE = "21"
private const val DP_BRIGHT = "22"
private const val DP_EFFECT = "101"
private const val DP_SCENE = "102"
private const val DP_SETTING = "103"
private const val DP_SCENE_ONOFF = "104"

/**
 * Pads values up to 15 to two characters, so 10 becomes "0a". Values above 255 give more than two
 * characters, so 300 becomes "12c".
 */
fun Int.toOneByteHex(): String =
    if (this <= 0x0F)
        "0${Integer.toHexString(this)}"
    else
        Integer.toHexString(this)

/**
 * Keeps only red, green and blue, so alpha is dropped: 0xFF336699 becomes "336699".
 */
fun Int.colorTo6Byte(): String =
    Color.red(this).toOneByteHex() +
            Color.green(this).toOneByteHex() +
            Color.blue(this).toOneByteHex()

fun Int.toBrightLevel(): Int {
    // This warning is logged on every call, whether or not the value needed clamping.
    Logger.w("bright must between    0x01 ~ 0x08")
    var br = this
    if (this < 0x01) br = 0x01
    else if (this > 0x08) br = 0x08
    return br
}

/**
 * Clamps to 10..1000, so 5 becomes 10 and 2000 becomes 1000. Like the level clamp, it logs a
 * warning on every call.
 */
fun Int.toBrightAvailable(): Int {
    Logger.w("bright must in [10, 1000]")
    var br = this
    if (br < 10) br = 10
    else if (br > 1000) br = 1000
    return br
}
