package com.lorreno.connection.api

/**
 * Tuya 设备领域模型
 */
data class TuyaDeviceDO(
    val devId: String,
    val name: String,
    val iconUrl: String? = null,
    val isOnline: Boolean = false,
    val isLocalOnline: Boolean = false,
    val dps: Map<String, Any>? = null
)
