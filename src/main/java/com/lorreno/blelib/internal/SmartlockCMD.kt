/*
 * Each lock command pairs a hex request code with the prefix its reply starts with; formatHexData
 * appends optional hex arguments and wraps the bytes as a BLE payload, while the result helpers
 * strip that prefix from a hex reply to test or read what follows.
 */
package com.lorreno.blelib.internal

import com.google.android.gms.common.util.Hex
import no.nordicsemi.android.ble.data.Data

enum class SmartlockCMD(private val command: String, private val resultPre: String = "") {
    UNLOCK_GET_KEY("BAF1", "AAF1"),
    UNLOCK_WITH_KEY("BAF2", "AAF2"),
    LOCK_GET_KEY("BAF3", "AAF3"),
    LOCK_WITH_KEY("BAF4", "AAF4"),
    AUTO_LOCK_ON("BAF501", "AAF5"),
    AUTO_LOCK_OFF("BAF500", "AAF5"),
    AUTO_UNLOCK_LOW_BATTERY_ON("BAF601", "AAF6"),
    AUTO_UNLOCK_LOW_BATTERY_OFF("BAF600", "AAF6"),
    LOCK_MODE("BA04", "AA04"),
    LOCK_STATE("BA03", "AA03")
    ;

    fun formatHexData(extra: String = ""): Data {
        return Data(Hex.stringToBytes(command + extra))
    }

    fun isResultEqual(result: String): Boolean {
        return result.startsWith(resultPre)
    }

    fun isResultSuccess(result: String): Boolean {
        // Removes every occurrence of the prefix, so for UNLOCK_GET_KEY "AAF101" becomes "01" and
        // counts as success.
        return result.replace(resultPre, "") == RESULT_SUCCESS
    }

    fun getStringResult(result: String): String {
        return result.replace(resultPre, "")
    }
}

const val RESULT_SUCCESS = "01"
