package com.lorreno.furlife.tuya.baseuslight.setting.basic

/**
 * Basic information of a Tuya light. Only the name is known when the light is created; the other
 * fields stay null until the light's extra information arrives.
 */
data class TuyaBasicSettingDO(
    var deviceName: String,
    var deviceFireware: String? = null,
    var deviceIPAddress: String? = null,
    var deviceMacAddress: String? = null,
    var deviceVirtualID: String? = null,
    var deviceTimeZone: String? = null,
    var deviceSignalStrength: String? = null
)
