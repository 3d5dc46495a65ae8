/*
 * Holds a byte-reversed hardware MAC and derives the other forms by reversing it back.
 */
package com.lorreno.blelib

import java.io.Serializable

data class HwMac(private val hwMac: String) : Serializable, FLMac {
    override fun toAndroidMac(): String {
        // ffeeddccbbaa gives AA:BB:CC:DD:EE:FF.
        return FLMac.recoverMac(toPureMac())
    }

    override fun toPureMac(): String = FLMac.reverseMac(hwMac).lowercase()

    override fun toHardwareMac(): String = hwMac
}
