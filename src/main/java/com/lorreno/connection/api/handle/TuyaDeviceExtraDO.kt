/*
 * Holds a device's network and firmware details, all kept as strings.
 */
package com.lorreno.connection.api.handle

data class TuyaDeviceExtraDO(
    val ip: String,
    val mac: String,
    val timezoneId: String,
    val virtualID: String,
    val firmware: String,
    val signalStrength: String
)
