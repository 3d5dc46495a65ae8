/*
 * Keeps devices keyed by deviceId and runs each device's add or remove hook only when its entry
 * actually enters or leaves the map; lookups and the DeviceDO sync share that map.
 */
package com.lorreno.furlife.device.data

import com.lorreno.furlife.device.IDevice

/* 公共裝置池 */
class DevicePool {
    private val devicePool = mutableMapOf<String, IDevice>()

    fun put(device: IDevice) {
        // A duplicate id is ignored, keeping the earlier device and skipping its hook.
        if (devicePool.containsKey(device.deviceId).not()) {
            devicePool[device.deviceId] = device
            device.onPostAddInPool()
        }
    }

    fun putAll(list: List<IDevice>) {
        val addList = list.filter { devicePool.containsKey(it.deviceId).not() }
        addList.forEach {
            devicePool[it.deviceId] = it
            it.onPostAddInPool()
        }
    }

    /**
     * Returns a copy, so callers can iterate while the pool changes.
     */
    fun values(): List<IDevice> {
        val list = mutableListOf<IDevice>()
        list.addAll(devicePool.values)
        return list
    }


    fun getById(deviceId: String): IDevice? {
        return devicePool[deviceId]
    }

    fun getByIdentifier(identifier: String): IDevice {
        // Case-insensitive substring match that returns the first hit and throws
        // NoSuchElementException when none match.
        return devicePool.values.first { it.identifier.contains(identifier, true)}
    }


    fun contains(deviceId: String): Boolean {
        return devicePool.containsKey(deviceId)
    }

    fun remove(device: IDevice) {
        if (devicePool.containsKey(device.deviceId)) {
            devicePool.remove(device.deviceId)
            device.onPostRemoveFromPool()
        }
    }

    fun clear() {
        // Hooks run over a snapshot before the map is emptied.
        val list = values()
        list.forEach {
            it.onPostRemoveFromPool()
        }
        devicePool.clear()
    }

    /* private */

    private fun removeById() {

    }

    fun needRemoveNotExistDevice(newDeviceList: List<DeviceDO>): Boolean {
        val newDeviceIdList = newDeviceList.map { it.id }
        // Example: pool {a, b} with new list [b] removes a and returns true.
        val needRemoveDeviceList = devicePool.filter { !newDeviceIdList.contains(it.key) }.values
        needRemoveDeviceList.forEach {
            remove(it)
        }
        return needRemoveDeviceList.isNotEmpty()
    }

}
