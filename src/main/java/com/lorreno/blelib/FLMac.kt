package com.lorreno.blelib

import java.util.Locale

interface FLMac {
    /**
     * Android Mac:            AA:BB:CC:DD:EE:FF
     */
    fun toAndroidMac(): String

    /**
     *     Android Mac:            AA:BB:CC:DD:EE:FF
     *     pure Mac  :             aabbccddeeff
     */
    fun toPureMac(): String

    /**
     *     Hardware Mac: the pure Mac with its byte order reversed.
     *     pure Mac  :             aabbccddeeff   =>  hardware mac  ffeeddccbbaa
     */
    fun toHardwareMac(): String


    companion object {
        /**
         * Reverses the byte order of a 12-digit hex MAC, e.g. aabbccddeeff => ffeeddccbbaa.
         * Returns an empty string for any other length.
         */
        internal fun reverseMac(mac: String): String {
            // Any length but 12 yields an empty string, so callers get an empty pure or hardware
            // MAC rather than an exception.
            if (mac.length != 12) return ""
            else {
                val byte0 = mac.slice(0..1)
                val byte1 = mac.slice(2..3)
                val byte2 = mac.slice(4..5)
                val byte3 = mac.slice(6..7)
                val byte4 = mac.slice(8..9)
                val byte5 = mac.slice(10..11)
                return "${byte5}${byte4}${byte3}${byte2}${byte1}${byte0}"
            }
        }

        /**
         * pureMacStr=aabbccddeeff  =>  Android Mac = AA:BB:CC:DD:EE:FF(大写)
         */
        internal fun recoverMac(pureMac: String): String {
            // Inserts a colon after every two characters except the last pair, e.g. aabbccddeeff
            // becomes AA:BB:CC:DD:EE:FF; Locale.US keeps the upper-casing locale-independent.
            val regex = "(.{2})(?!$)"
            return pureMac.replace(regex.toRegex(), "$1:").uppercase(Locale.US)
        }
    }


}
