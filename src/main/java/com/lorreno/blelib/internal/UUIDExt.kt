/*
 * Builds full 128-bit Bluetooth UUIDs from 16-bit short forms and defines standard GATT service
 * and characteristic UUIDs plus alert-level payloads.
 */
package com.lorreno.blelib.internal

import java.util.UUID
import no.nordicsemi.android.ble.data.Data

private const val BASE_UUID = "00000000-0000-1000-8000-00805F9B34FB"

/**
 * Replaces characters 4 to 7 of the base, so "180F" gives 0000180F-0000-1000-8000-00805F9B34FB.
 */
fun shortUUID(uuid: String) : UUID {
    return UUID.fromString(
        BASE_UUID.replaceRange(4, 8, uuid)
    )
}

val IMMEDIATE_ALERT_SERVICE = shortUUID("1802")

val IMMEDIATE_ALERT_CH = shortUUID("2a06")

// 打开响铃
val ALERT_START = Data.opCode(0x02)

// 关闭响铃
val ALERT_STOP = Data.opCode(0x00)

val LINK_LOSS_SERVICE = shortUUID("1803")

val ALERT_LEVEL_CH = shortUUID("2A06")

val BATTERY_SERVICE = shortUUID("180F")

val BATTERY_LEVEL_CH = shortUUID("2A19")

val DEVICE_INFORMATION_SERVICE = shortUUID("180A")

val DEVICE_INFORMATION_SOFTWARE_CH = shortUUID("2A28")
