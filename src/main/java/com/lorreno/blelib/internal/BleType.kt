/*
 * Sealed set of BLE device kinds; Finder carries its device name.
 */
package com.lorreno.blelib.internal

sealed class BleType {
    data class Finder(val deviceName: String) : BleType()
}
