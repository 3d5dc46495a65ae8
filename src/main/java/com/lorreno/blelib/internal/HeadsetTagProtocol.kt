/*
 * Holds the byte payloads for a headset tag, hex-decoded once into Nordic Data objects. Each find
 * command and its stop counterpart differ only in the final byte. Internal values are visible
 * across the module, while private ones can be used only within this file.
 */
package com.lorreno.blelib.internal

import com.google.android.gms.common.util.Hex
import no.nordicsemi.android.ble.data.Data

internal val FIND_LEFT = Data(Hex.stringToBytes("BA100001"))

internal val FIND_RIGHT = Data(Hex.stringToBytes("BA100101"))

internal val FIND_BOTH = Data(Hex.stringToBytes("BA100201"))

internal val STOP_FIND_LEFT = Data(Hex.stringToBytes("BA100000"))

internal val STOP_FIND_RIGHT = Data(Hex.stringToBytes("BA100100"))

internal val STOP_FIND_BOTH = Data(Hex.stringToBytes("BA100200"))

/**
 * Because it is private, only code in this file can send it.
 */
private val REQUEST_OBTAIN_INFO = Data(Hex.stringToBytes("BA12"))

internal val TAG_STOP_MUSIC = Data(Hex.stringToBytes("BA1800"))

internal val ENABLE_AUTO_OFF_BROADCAST = Data(Hex.stringToBytes("BA1701"))

internal val DISABLE_AUTO_OFF_BROADCAST = Data(Hex.stringToBytes("BA1700"))

/**
 * This reply is kept as Data for byte comparison, unlike the string result prefixes in
 * FurlifeProtocol.
 */
private val SUCCESS_AUTO_OFF_BROADCAST = Data(Hex.stringToBytes("AA1701"))

private val FAILURE_AUTO_OFF_BROADCAST = Data(Hex.stringToBytes("AA1700"))
