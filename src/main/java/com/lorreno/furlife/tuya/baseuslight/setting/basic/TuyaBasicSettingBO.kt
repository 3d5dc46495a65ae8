/*
 * Wraps a TuyaBasicSettingDO and exposes its fields as non-null strings, turning missing values
 * into empty strings. fillTuyaDeviceExtraDO copies network, firmware, signal and time-zone data
 * from an extra-info object into the wrapped DO, so later reads see the new values.
 */
package com.lorreno.furlife.tuya.baseuslight.setting.basic

import com.lorreno.connection.api.handle.TuyaDeviceExtraDO

class TuyaBasicSettingBO(private val basicSettingDO: TuyaBasicSettingDO) {

    val name: String
        get() = basicSettingDO.deviceName

    /**
     * An empty string means the value is absent, and pinDeviceBasicInfo skips any such field.
     */
    val firmware: String
        get() = basicSettingDO.deviceFireware ?: ""

    val IPAddress: String
        get() = basicSettingDO.deviceIPAddress ?: ""

    val macAddress: String
        get() = basicSettingDO.deviceMacAddress ?: ""

    val virtualID: String
        get() = basicSettingDO.deviceVirtualID ?: ""

    val timeZone: String
        get() = basicSettingDO.deviceTimeZone ?: ""

    val singnalStrength: String
        get() = basicSettingDO.deviceSignalStrength ?: ""

    /**
     * Writes all six fields on each call, so a later update replaces earlier values rather than
     * merging with them.
     */
    fun fillTuyaDeviceExtraDO(extraDO: TuyaDeviceExtraDO) {
        basicSettingDO
            .apply {
                deviceIPAddress = extraDO.ip
                deviceFireware = extraDO.firmware
                deviceMacAddress = extraDO.mac
                deviceVirtualID = extraDO.virtualID
                deviceSignalStrength = extraDO.signalStrength
                deviceTimeZone = extraDO.timezoneId
            }
    }
}
