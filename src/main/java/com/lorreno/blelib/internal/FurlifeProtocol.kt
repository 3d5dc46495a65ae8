/*
 * Holds the GATT UUIDs and fixed byte payloads for one device protocol. Commands are hex-decoded
 * into Nordic Data objects once, when this file's top-level values are first initialized. Result
 * prefixes stay as hex strings, not Data.
 */
package com.lorreno.blelib.internal

import com.google.android.gms.common.util.Hex
import no.nordicsemi.android.ble.data.Data
import java.util.UUID

/**
 * The GATT service that contains both characteristics below.
 */
val FURLIFE_SERVICE_UUID = UUID.fromString("EDFEC62E-9910-0BAC-5241-D8BDA6932A2F")

/**
 * The characteristic used for reads and notifications, kept apart from the write characteristic
 * below.
 */
val FURLIFE_READ_NOTIFY_CH_UUID = UUID.fromString("15005991-B131-3396-014C-664C9867B917")

val FURLIFE_WRITE_CH_UUID = UUID.fromString("2D86686A-53DC-25B3-0C4A-F0E10C8AEC21")

/**
 * Result codes are four hex characters, matching two bytes of a notification rendered as hex.
 */
const val RESULT_BATTERY_VALUE = "AA02"

const val RESULT_DOUBLE_CLICK_VALUE = "AA08"

/**
 * Hex.stringToBytes turns each pair of hex digits into one byte, so this payload is two bytes
 * long.
 */
val REQUEST_BATTERY_VALUE = Data(Hex.stringToBytes("BA02"))

val ALERT_ON = Data(Hex.stringToBytes("BA0301"))

val ALERT_OFF = Data(Hex.stringToBytes("BA0300"))

val LINK_LOSS_ALARM_OFF = Data(Hex.stringToBytes("BA0401"))

val LINK_LOSS_ALARM_ON = Data(Hex.stringToBytes("BA0400"))

val AUTO_POWER_OFF_ENABLE = Data(Hex.stringToBytes("BA0501"))

val AUTO_POWER_OFF_DISABLE = Data(Hex.stringToBytes("BA0500"))
