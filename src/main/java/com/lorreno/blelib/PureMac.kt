/*
 * Holds a colon-free hex MAC, returned as is, and derives the other forms from it.
 */
package com.lorreno.blelib

import java.io.Serializable

data class PureMac(private val pureMac: String) : Serializable, FLMac {
    override fun toHardwareMac(): String = FLMac.reverseMac(pureMac).lowercase()
    /**
     * Inserts colons between digit pairs and upper-cases.
     */
    override fun toAndroidMac(): String = FLMac.recoverMac(pureMac)
    override fun toPureMac(): String = pureMac
}
