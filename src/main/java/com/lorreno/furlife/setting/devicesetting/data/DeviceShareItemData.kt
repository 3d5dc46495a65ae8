/*
 * Builds the row list for a device-sharing screen from share log records. It yields either a
 * no-sharing placeholder, or a title row followed by one detail row per record, and always appends
 * a new-sharing row at the end.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R
import com.lorreno.furlife.device.utils.getStandardTime
import com.lorreno.furlife.smartlock.data.ShareLogDO

sealed class DeviceShareItemData {
    object NoDeviceShareItem : DeviceShareItemData()
    /**
     * The default title is read from app resources whenever an instance is built without an
     * argument.
     */
    data class NewDeviceShareItem(val title: String = HFApp.applicationContext().resources.getString(R.string.initiate_new_sharing)): DeviceShareItemData()
    object DeviceShareDetailTitleItem: DeviceShareItemData()
    data class DeviceShareDetailItem(val phoneOrEmail: String, val timeStr: String, val shareId: String): DeviceShareItemData()
    companion object {
        fun getDeviceShareData(shareDataList: List<ShareLogDO>): MutableList<DeviceShareItemData> {
            val list = mutableListOf<DeviceShareItemData>()
            if (shareDataList.isEmpty()) {
                list.add(NoDeviceShareItem)
            } else {
                list.add(DeviceShareDetailTitleItem)
                shareDataList.map {
                    // Null fields fall back to empty strings and a zero expiry time, so every
                    // record still yields a row.
                    DeviceShareDetailItem(it.userName ?: "", getStandardTime(it.expiredAt ?: 0L), it.shareId ?: "")
                }.let {
                    list.addAll(it)
                }
            }
            list.add(NewDeviceShareItem())
            return list
        }
    }
}
