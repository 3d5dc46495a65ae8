/*
 * Holds at most one NotDisturbModel per device id in an unsynchronized map, where the latest add
 * wins.
 */
package com.lorreno.furlife.setting.devicesetting.data

class NotDisturbModelPool {

    private val notDisturbModelPool: MutableMap<String, NotDisturbModel> = mutableMapOf()

    fun addNotDisturbModel(notDisturbModel: NotDisturbModel) {
        // Both branches end with the new model stored under its deviceId.
        if (!notDisturbModelPool.containsKey(notDisturbModel.deviceId)) {
            notDisturbModelPool[notDisturbModel.deviceId] = notDisturbModel
        } else {
            notDisturbModelPool.remove(notDisturbModel.deviceId)
            notDisturbModelPool[notDisturbModel.deviceId] = notDisturbModel
        }
    }

    fun findNotDisturbModelByDeviceId(deviceId: String): NotDisturbModel? {
        return notDisturbModelPool[deviceId]
    }

}
