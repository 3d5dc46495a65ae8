/*
 * Builds the DeviceDetail for a two-part device from a BLE scan record, or returns a fixed sample
 * detail. The detail's mac field joins both part MACs with a comma, and the same two MACs are also
 * kept as internal devices labelled left and right.
 */
package com.lorreno.furlife.bind.ui.factory

import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.BindErrorException
import com.lorreno.furlife.device.data.DeviceDetail
import com.lorreno.furlife.device.data.InternalDevices
import com.lorreno.furlife.util.getString

class BaseusTagDomainCreator(val deviceType: DeviceType) : BindDomainCreator {
  override fun createDeviceDetail(scanRecord: HFBleScanRecord): DeviceDetail {
    // A record that parseBaseusTagMacs cannot read as a MAC pair is rejected with
    // IllegalArgumentException.
    val macs = HFBleScanRecord.parseBaseusTagMacs(scanRecord) ?: throw IllegalArgumentException("$scanRecord not baseus tag")
    // an all-zero mac means one of the two parts has not been taken out
    if (macs.first.toPureMac() == "000000000000" || macs.second.toPureMac() == "000000000000") throw BindErrorException(R.string.bind_tag_need_take_out_both)
    return DeviceDetail(deviceType.type, macs.first.toPureMac() + "," + macs.second.toPureMac(),
        createInternalDevice(macs.first.toPureMac(), macs.second.toPureMac()), getString(deviceType.nameRes))
  }

  /**
   * The first MAC always becomes the left part and the second the right, matching their order in
   * the joined mac field.
   */
  private fun createInternalDevice(left: String, right: String): List<InternalDevices> {
    return listOf(InternalDevices("tag_left", left), InternalDevices("tag_right", right))
  }

  override fun createMockDeviceDetail(): DeviceDetail {
    return DeviceDetail(deviceType.type, "72715048a0f8,72715048a0f9", createInternalDevice("72715048a0f8", "72715048a0f9"), getString(deviceType.nameRes))
  }
}
