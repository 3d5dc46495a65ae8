/*
 * Wraps a DeviceDO record and a BLE handler as a device, and exposes the record's fields through
 * IDevice with fallbacks for a missing name, type or alert mode. update swaps in a new record and
 * signals settingChangedStream. Removal from the pool completes the lifecycle subject, after which
 * it emits nothing more.
 */
package com.lorreno.furlife.device

import com.lorreno.blelib.facade.IBleHandler
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.data.DeviceDO
import com.lorreno.furlife.device.data.InternalDeviceDO
import com.lorreno.furlife.setting.devicesetting.data.AlertMode
import com.lorreno.furlife.util.getString
import com.lorreno.usuallib.storage.HFStorage
import com.lorreno.usuallib.storage.HFStore
import io.reactivex.subjects.PublishSubject
import org.koin.core.KoinComponent

abstract class BaseDevice<BLE : IBleHandler>(
        var deviceDO: DeviceDO,
        val bleHandle: BLE
) : IDevice, KoinComponent {

    /**
     * Built once from the id at construction, so a later update with a different id does not
     * change this path.
     */
    private var deviceAvatarPath = HFApp.applicationContext().cacheDir.absolutePath + "/" + deviceDO.id + "_device_avatar"

    override val rawDeviceDO: DeviceDO
        get() = deviceDO

    override fun onPostAddInPool() {}

    override fun onPostRemoveFromPool() {
        // A completed PublishSubject ignores any later events, so this device's lifecycle cannot
        // be restarted.
        lifecycle.onComplete()
    }

    override fun update(deviceDO: DeviceDO) {
        this.deviceDO = deviceDO
        // The emitted 0 carries no data, and subscribers react only to the signal itself.
        settingChangedStream.onNext(0)
    }

    override val deviceId: String
        get() = deviceDO.id
    override val identifier: String
        get() = deviceDO.identifier

    override val internalDeviceMac: List<String>
        get() = deviceDO.internal_devices?.map(InternalDeviceDO::identifier) ?: throw IllegalArgumentException("deviceDO.internal_devices not exist")

    override val deviceType: DeviceType
        get() = DeviceType.from(deviceDO.type ?: "")

    override val firmware: String
        get() = deviceDO.firmware

    override val hFStore: HFStore
        get() = HFStorage.getStore(deviceId)

    override val name: String
        get() = if (deviceDO.name.isNotEmpty()) deviceDO.name else getString(R.string.no_name)

    override fun setNameDirect(name: String) {
        // Mutates only the current record and, unlike update, emits no settings signal.
        deviceDO.name = name
    }

    override val imageUrl: String
        get() = deviceAvatarPath

    override val alertMode: AlertMode
        get() = when (deviceDO.mode) {
            AlertMode.PHONE_ALARM.title -> AlertMode.PHONE_ALARM
            AlertMode.DEVICE_ALARM.title -> AlertMode.DEVICE_ALARM
            AlertMode.ALL_ALARM.title -> AlertMode.ALL_ALARM
            AlertMode.ALL_NOT_ALARM.title -> AlertMode.ALL_NOT_ALARM
            else -> AlertMode.ALL_ALARM
        }

    val lifecycle: PublishSubject<Any> = PublishSubject.create()
    val settingChangedStream: PublishSubject<Any> = PublishSubject.create()

    override fun lifecycle(): PublishSubject<Any> = lifecycle
}
