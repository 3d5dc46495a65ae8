/*
 * Plain holder for a device type and identifier, without Parcelable support.
 */
package com.lorreno.furlife.device.data

data class InternalDevices(
    val type: String,
    val identifier: String
)
