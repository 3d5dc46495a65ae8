/*
 * Keeps a colon-separated MAC unchanged; the other forms are derived from it on each call.
 */
package com.lorreno.blelib

import java.io.Serializable

data class AndroidMac(private val androidMac: String) : Serializable, FLMac {
    override fun toAndroidMac(): String = androidMac

    override fun toPureMac(): String = androidMac.replace(":", "").lowercase()

    /**
     * AA:BB:CC:DD:EE:FF gives ffeeddccbbaa.
     */
    override fun toHardwareMac(): String = FLMac.reverseMac(toPureMac()).lowercase()
}
