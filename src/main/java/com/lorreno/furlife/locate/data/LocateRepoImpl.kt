package com.lorreno.furlife.locate.data

import com.lorreno.furlife.api.mapResult
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.data.DeviceService
import com.lorreno.usuallib.net.Net
import com.lorreno.usuallib.storage.HFStorage
import io.reactivex.Completable
import io.reactivex.Single
import org.koin.core.KoinComponent

/**
 * 当前定位点缓存，请求，上报
 */
class LocateRepoImpl(val device:IDevice) : ILastLocateRepo, KoinComponent {
    private val deviceService = Net.instance.create(DeviceService::class.java)

    companion object{
        const val KEY_DEVICE_LAST_LOCATION = "lastLocatiton"
    }

    /**
     * The record is cached locally before upload; on success the server's reply replaces it
     * through the same update rules.
     */
    override fun postLastLocation(lastLocateDO: LastLocateDO) =
        updateLastLocation(lastLocateDO).let {
            deviceService.postLastLocation(device.deviceId, lastLocateDO).mapResult()
                .doOnSuccess {
                    updateLastLocation(it)
                }.ignoreElement()
        }

    override fun getLastLocation(): Single<LastLocateDO> {
        return deviceService.getLastLocation(device.deviceId)
            .mapResult()
            .doOnSuccess {
                updateLastLocation(it)
            }
    }

    /**
     * With no stored value the local read is an empty record whose id is "".
     */
    override fun updateLastLocation(newLocateDO: LastLocateDO) {
        val oldRecord = getLastLocationFromLocal()
        // 与本地记录完全相同，不需要更新
        if (oldRecord == newLocateDO) {
            return
        }
        // 同一个 ID 且本地已有地址时，保留本地记录 (a record without a server id is a new fix)
        if (!newLocateDO.id.isNullOrEmpty() && oldRecord.id == newLocateDO.id && !oldRecord.address.isNullOrEmpty()) {
            return
        }
        HFStorage.getStore(device.deviceId).put(KEY_DEVICE_LAST_LOCATION, newLocateDO)
    }

    override fun getLastLocationFromLocal(): LastLocateDO {
        val lastLocateDO = LastLocateDO(device_id = device.deviceId)
        return HFStorage.getStore(device.deviceId)
            .getParcelableDefault(
                KEY_DEVICE_LAST_LOCATION,
                LastLocateDO::class.java,
                lastLocateDO
            )!!
    }

    /**
     * With nothing cached this writes an empty record with the address; if the cached record has
     * a server id and already an address, the second rule in updateLastLocation skips the write.
     */
    override fun updateAddress(address: String) {
        val newLocation = getLastLocationFromLocal()
        newLocation.address = address
        updateLastLocation(newLocation)
    }

}
