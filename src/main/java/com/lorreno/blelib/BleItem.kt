/*
 * Serializable value pairing a MAC string with a BLE device name.
 */
package com.lorreno.blelib

import java.io.Serializable

data class BleItem(val androidMac: String, val bleName: String) : Serializable
