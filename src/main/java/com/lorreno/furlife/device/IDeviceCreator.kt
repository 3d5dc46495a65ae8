/*
 * Builds an IDevice of the given DeviceType from its DeviceDO.
 */
package com.lorreno.furlife.device

import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.data.DeviceDO

interface IDeviceCreator {
    fun create(deviceType: DeviceType, deviceDO: DeviceDO): IDevice
}
