/*
 * Holds the parts of an effect and renders each one as a fixed-width hex piece. LightEffectOp
 * joins these pieces in order to build the effect data point value.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

class EffectHolder(
    private val effectMode: EffectMode,
    private val colors: List<Int>,
    private val brights: List<Int>,
    private val changeSpeed: Int,
    private val duration: Int
) {

    companion object {

        private const val COLOR_DEFAULT = "000000"

        private const val BRIGHT_DEFAULT = "00"
    }

    fun modeHex(): String = effectMode.modeValue

    /**
     * Always writes seven slots (0..6), padding with "000000" and dropping any colours past the
     * seventh. With one colour that is "rrggbb" followed by six "000000".
     */
    fun colorHex(): String = buildString {
        for (i in 0..6) {
            if (i < colors.size)
                append(colors[i].colorTo6Byte())
            else
                append(COLOR_DEFAULT)
        }
    }

    /**
     * The loop is bounded by colors.size, so brights must be at least as long as colors. Each slot
     * is a level from 1 to 8; empty slots are "00".
     */
    fun colorBrightHex(): String = buildString {
        for (i in 0..6) {
            if (i < colors.size)
                append(brights[i].toBrightLevel().toOneByteHex())
            else
                append(BRIGHT_DEFAULT)
        }
    }

    fun changeSpeedHex(): String = changeSpeed.toChangeSpeedHex()

    fun durationHex(): String = duration.toDurationHex()
}

/**
 * Clamps speed to 1..8. A speed of 0 is sent as "01".
 */
private fun Int.toChangeSpeedHex(): String {
    return mustBetween(1, 8).toOneByteHex()
}

/**
 * Clamps duration to 0..120, so it always fits in two hex digits.
 */
private fun Int.toDurationHex(): String {
    return mustBetween(0, 120).toOneByteHex()
}

private fun Int.mustBetween(least: Int, most: Int): Int {
    var clamped = this
    if (clamped < least) clamped = least
    else if (clamped > most) clamped = most
    return clamped
}
