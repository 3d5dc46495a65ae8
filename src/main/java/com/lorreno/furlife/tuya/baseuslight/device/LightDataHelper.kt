/*
 * Converts between the app's DeviceDO and TuyaDeviceDO, carrying devId to id, name to name and
 * iconUrl to avatar.
 */
package com.lorreno.furlife.tuya.baseuslight.device

import com.lorreno.connection.api.TuyaDeviceDO
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.data.DeviceDO

fun TuyaDeviceDO.toDeviceDO(): DeviceDO {
    return DeviceDO(
        type = DeviceType.BASEUS_LIGHT.type,
        id = this.devId,
        name = this.name,
        avatar = this.iconUrl
    )
}

fun DeviceDO.toTuyaDeviceDO(): TuyaDeviceDO {
    return TuyaDeviceDO(
        devId = this.id,
        name = this.name,
        iconUrl = this.avatar,
    )
}
