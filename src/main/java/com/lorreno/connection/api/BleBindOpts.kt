/*
 * Holds the inputs for a Bluetooth bind: the device UUID, Wi-Fi credentials and PreBindOpts.
 */
package com.lorreno.connection.api

data class BleBindOpts(
    val deviceUuid: String,
    val ssid: String, val password: String,
    val preBindOpts: PreBindOpts
)
