package com.lorreno.furlife.tuya.baseuslight.operation

class SceneAwakeTime(private val awakeTimeStr: String) {
    /**
     * Encodes "HH:mm" as one hex byte for the hour followed by one for the minute.
     */
    fun toHex(): String {
        // Anything other than exactly one colon throws, and a non-numeric part throws
        // NumberFormatException from toInt; e.g. "07:30" gives "071e" if toOneByteHex is
        // zero-padded hex.
        val list = awakeTimeStr.split(":")
        if (list.size != 2) throw IllegalArgumentException("awakeTimeStr=$awakeTimeStr,  not available")
        return list[0].toInt().toOneByteHex() + list[1].toInt().toOneByteHex()
    }
}
