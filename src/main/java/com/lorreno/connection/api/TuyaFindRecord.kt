/*
 * Holds one item emitted by ITuyaFinder.finding: a found device's name, MAC and UUID.
 */
package com.lorreno.connection.api

data class TuyaFindRecord(
    val name: String, val mac: String, val deviceUuid: String
)
