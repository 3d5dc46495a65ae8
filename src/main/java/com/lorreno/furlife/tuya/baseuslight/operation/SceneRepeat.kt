/*
 * Holds the OR-ed weekday bit mask and emits it as one hex byte.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

class SceneRepeat(private val repeatInt: Int) {
    fun toHex(): String = repeatInt.toOneByteHex()
}
