/*
 * Acts as the cloud-finding repository for one KeyFinderDevice. Status changes are set on the
 * device first and then saved through the injected IDeviceBundle, whose Completable is returned.
 * Addresses are cached per id in the device's hFStore.
 */
package com.lorreno.furlife.cloudfind.data

import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.device.data.DeviceStatus
import io.reactivex.Completable
import org.koin.core.KoinComponent
import org.koin.core.inject

class CloudFindingImpl(val device: KeyFinderDevice):
    ICloudFindingRepo, KoinComponent {

    private val deviceBundle: IDeviceBundle by inject()

    override fun undoCloudFinding(): Completable {
        // The status changes right away, even if the returned Completable is never subscribed to
        // or fails.
        device.updateStatue(DeviceStatus.NORMAL)
        return deviceBundle.updateDevice(device)
    }

    override fun markAsLost(): Completable {
        device.updateStatue(DeviceStatus.LOST)
        return deviceBundle.updateDevice(device)
    }

    override fun markFoundBySelf(): Completable {
        // Finding the device yourself reuses undo, which sets the status back to NORMAL.
        return undoCloudFinding()
    }

    companion object {
        private const val KEY_LAST_ADDRESS = "lastAddress_%s"
        fun getLastAddressKey(id: String): String {
            // For example, id "abc" gives the key "lastAddress_abc".
            return String.format(KEY_LAST_ADDRESS, id)
        }
    }

    override fun getLastAddress(id: String): String {
        val key = getLastAddressKey(id)
        return device.hFStore.getString(key, "")
    }

    override fun updateLastAddress(id: String, address: String) {
        val key = getLastAddressKey(id)
        device.hFStore.put(key, address)
    }

    override fun needReverseAddress(id: String): Boolean {
        // This returns true when nothing is cached, and also when an empty address was stored.
        return getLastAddress(id).isEmpty()
    }
}
