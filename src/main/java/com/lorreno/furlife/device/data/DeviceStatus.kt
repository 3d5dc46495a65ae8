/*
 * Maps device status strings to an enum.
 */
package com.lorreno.furlife.device.data

enum class DeviceStatus(val status: String) {
    NORMAL("normal"),
    LOST("lost"),
    FOUND("found");

    companion object {
        /**
         * Any unmatched string, including "LOST" in capitals, falls back to NORMAL.
         */
        fun formatStatus(status: String) = when (status) {
            LOST.status -> LOST
            FOUND.status -> FOUND
            else -> NORMAL
        }
    }
}
