/*
 * Keeps each device's list of do-not-disturb zones in step between the server and local storage.
 * Every operation calls NotDisturbService, unwraps the NetResult with mapResult, changes the
 * NotDisturbModel passed in, and then writes the whole model as JSON into that device's HFStorage
 * store. Loading falls back to this cached JSON when the request fails, so there is something to
 * fall back to only after an earlier load or edit has succeeded. Callers must keep using the same
 * NotDisturbModel instance across calls, because add, update and delete change its list in place
 * and emit that same instance.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.api.mapResult
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.util.GsonUtil
import com.lorreno.usuallib.net.Net
import com.lorreno.usuallib.storage.HFStorage
import io.reactivex.Single
import java.util.UUID

class NotDisturbModelRepo :
    INotDisturbModelRepo {

    companion object {
        /**
         * The single key under which the whole model is stored. The store itself is chosen per
         * device.
         */
        private const val KEY_NOT_DISTURB_MODEL = "not_disturb_model"
    }

    private val notDisturbService =
        Net.instance.create(NotDisturbService::class.java)

    override fun loadNotDisturbModel(device: KeyFinderDevice): Single<NotDisturbModel> {
        return notDisturbService.getDndZone(
                device.deviceId
            ).mapResult()
            .map {
                NotDisturbModel(
                    device.deviceId,
                    it.toMutableList()
                ).apply {
                    // Caching before emitting means a later failed load can return this result.
                    addNotDisturbModel2Local(this)
                }
            }.onErrorReturn {
                // Catches both network errors and mapResult failures. It returns the cached model,
                // or NotDisturbModel.NULL when nothing can be parsed from storage.
                getNotDisturbModel(device.deviceId) ?: NotDisturbModel.NULL
            }
    }

    override fun addNotDisturbModel(
        notDisturbModel: NotDisturbModel,
        editItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        // local_id is a new random UUID on every call, so a retried add sends a different local_id
        // each time.
        val map = convertNotDisturbModelDO2Map(editItem)
        return notDisturbService.addDndZone(notDisturbModel.deviceId, map).mapResult()
            .flatMap {
                // The returned zone takes its address from the edited item, so the cached entry
                // keeps the address that was entered.
                it.address = editItem.address
                // Appended without checking for duplicates. Adding the same zone twice leaves two
                // entries.
                notDisturbModel.notDisturbModelDOList.add(it)
                addNotDisturbModel2Local(notDisturbModel)
                Single.just(notDisturbModel)
            }
    }

    override fun updateDeviceNotDisturb(
        notDisturbModel: NotDisturbModel,
        editItem: NotDisturbModelDO,
        copyEditItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        // The request body comes from copyEditItem (the edited values), but the zone id comes from
        // editItem. A null id is sent as an empty path segment.
        val updateNotDisturbModelDOMap = getUpdateNotDisturbModelDOMap(copyEditItem)
        return notDisturbService.updateDndZone(
                editItem.id ?: "",
                updateNotDisturbModelDOMap
            ).mapResult().flatMap {
            it.address = copyEditItem.address
            // If no list entry has the returned id, the list is left unchanged, but the model is
            // still written to storage.
            updateNotDisturbModel(notDisturbModel, it)
            addNotDisturbModel2Local(notDisturbModel)
            Single.just(notDisturbModel)
        }
    }

    private fun updateNotDisturbModel(
        notDisturbModel: NotDisturbModel,
        updatedEditItem: NotDisturbModelDO
    ) {
        var notDisturbModelDO: NotDisturbModelDO? = null
        val notDisturbModelDOList = notDisturbModel.notDisturbModelDOList
        // A linear scan that stops at the first entry whose id matches.
        for (ndmDO in notDisturbModelDOList) {
            if (ndmDO.id == updatedEditItem.id) {
                notDisturbModelDO = ndmDO
                break
            }
        }

        notDisturbModelDO?.let {
            updateLocalDndZone(it, updatedEditItem)
        }
    }

    private fun updateLocalDndZone(
        item: NotDisturbModelDO,
        updatedEditItem: NotDisturbModelDO
    ) {
        // Fields are copied onto the existing list object rather than replacing it. Any other
        // holder of that object sees the new values.
        item.id = updatedEditItem.id
        item.deviceId = updatedEditItem.deviceId
        item.name = updatedEditItem.name
        item.enable = updatedEditItem.enable
        item.startAt = updatedEditItem.startAt
        item.endAt = updatedEditItem.endAt
        item.latitude = updatedEditItem.latitude
        item.longitude = updatedEditItem.longitude
        item.radius = updatedEditItem.radius
        item.address = updatedEditItem.address
    }

    override fun deleteDeviceNotDisturb(
        notDisturbModel: NotDisturbModel,
        deleteItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        return notDisturbService.deleteDndZone(deleteItem.id ?: "").mapResult()
            .flatMap { result ->
                if (result.result) {
                    // Removes the first element equal to deleteItem. If none is equal, the list
                    // stays as it was.
                    notDisturbModel.notDisturbModelDOList.remove(deleteItem)
                    addNotDisturbModel2Local(notDisturbModel)
                }
                Single.just(notDisturbModel)
            }
    }

    private fun addNotDisturbModel2Local(
        notDisturbModel: NotDisturbModel
    ) {
        // Overwrites any earlier cached model for this device.
        HFStorage.getStore(notDisturbModel.deviceId)
            .put(KEY_NOT_DISTURB_MODEL, GsonUtil.COMMON_GSON.gson.toJson(notDisturbModel))
    }

    private fun getNotDisturbModel(deviceId: String): NotDisturbModel? =
        GsonUtil.COMMON_GSON.gson.fromJson(
            HFStorage.getStore(deviceId).getString(KEY_NOT_DISTURB_MODEL, ""),
            NotDisturbModel::class.java
        )

    /**
     * Builds the same fields as the add body but without local_id or device_id. Null start, end,
     * latitude and longitude are sent as empty strings, while name, radius and enabled are passed
     * as they are, nulls included.
     */
    private fun getUpdateNotDisturbModelDOMap(
        notDisturbModelDO: NotDisturbModelDO
    ): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["name"] = notDisturbModelDO.name
        map["range_start"] = notDisturbModelDO.startAt ?: ""
        map["range_end"] = notDisturbModelDO.endAt ?: ""
        map["lat"] = notDisturbModelDO.latitude ?: ""
        map["lng"] = notDisturbModelDO.longitude ?: ""
        map["radius"] = notDisturbModelDO.radius
        map["enabled"] = notDisturbModelDO.enable

        return map
    }

    private fun convertNotDisturbModelDO2Map(
        notDisturbModelDO: NotDisturbModelDO
    ): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["name"] = notDisturbModelDO.name
        map["range_start"] = notDisturbModelDO.startAt ?: ""
        map["range_end"] = notDisturbModelDO.endAt ?: ""
        map["lat"] = notDisturbModelDO.latitude ?: ""
        map["lng"] = notDisturbModelDO.longitude ?: ""
        map["radius"] = notDisturbModelDO.radius
        map["enabled"] = notDisturbModelDO.enable
        map["local_id"] = UUID.randomUUID().toString()
        map["device_id"] = notDisturbModelDO.deviceId

        return map
    }
}
