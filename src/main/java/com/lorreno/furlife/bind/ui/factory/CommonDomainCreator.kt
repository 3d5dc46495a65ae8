/*
 * Builds the DeviceDetail for a device known by a single MAC, read from the scan record through
 * HFMac, with no internal parts; the sample detail uses a fixed MAC.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.HFMac
import com.lorreno.furlife.device.data.DeviceDetail
import com.lorreno.furlife.util.getString

class CommonDomainCreator(val deviceType: DeviceType) : BindDomainCreator {
  override fun createDeviceDetail(scanRecord: HFBleScanRecord): DeviceDetail {
    return DeviceDetail(deviceType.type, HFMac(scanRecord.mac).toPureMac(), null, getString(deviceType.nameRes))
  }

  override fun createMockDeviceDetail(): DeviceDetail {
    return DeviceDetail(deviceType.type, "72715048a012", null, getString(deviceType.nameRes))
  }
}
