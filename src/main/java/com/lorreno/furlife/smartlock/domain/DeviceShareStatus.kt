/*
 * Three sharing variants each pass one timestamp up as timeCache, so callers can read a time
 * without matching on the variant.
 */
package com.lorreno.furlife.smartlock.domain

sealed class DeviceShareStatus(val timeCache: Long) {
    data class MyDevice(
        val lastLockTime: Long
    ) : DeviceShareStatus(lastLockTime)

    data class MySharingDevice(
        val lastLockTime: Long
    ) : DeviceShareStatus(lastLockTime)

    data class ShareeDevice(
        val unauthorizedTime: Long,
        val sharedBy: String
    ) : DeviceShareStatus(unauthorizedTime)
}
