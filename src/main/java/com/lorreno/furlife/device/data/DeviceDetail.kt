/*
 * Holds one device's details as parsed from JSON by Gson, mapping snake_case keys to camelCase
 * fields.
 */
package com.lorreno.furlife.device.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only type has no default; internal_devices keeps its JSON name as written and may be null.
 */
data class DeviceDetail (
    val type : String,
    val identifier: String = "",
    val internal_devices: List<InternalDevices>? = null,
    val name : String = "",
    val avatar: String = "",
    @SerializedName("hardware_version")
    val hardwareVersion: String = "",
    @SerializedName("firmware_version")
    val firmwareVersion: String = "",
    @SerializedName("local_id")
    val localId : String = "",
    @SerializedName("notification_mode")
    val notificationMode: String = ""
):
    Serializable
