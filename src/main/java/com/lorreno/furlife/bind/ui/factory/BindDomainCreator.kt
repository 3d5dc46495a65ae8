/*
 * Turns a scanned BLE device into the DeviceDetail to bind, or returns a fixed sample detail.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.furlife.device.data.DeviceDetail

interface BindDomainCreator {

  fun createDeviceDetail(scanRecord: HFBleScanRecord): DeviceDetail

  fun createMockDeviceDetail(): DeviceDetail
}
