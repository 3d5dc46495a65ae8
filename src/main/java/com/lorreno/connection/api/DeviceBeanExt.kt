/*
 * Maps an SDK DeviceBean to the app's TuyaDeviceDO by copying its id, name, icon, online flags and
 * dps.
 */
package com.lorreno.connection.api

import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Tuya 拓展方法
 */
fun DeviceBean.toTuyaDeviceDO(): TuyaDeviceDO {
    return TuyaDeviceDO(
        devId,
        name,
        iconUrl,
        isOnline,
        isLocalOnline,
        dps,
    )
}
