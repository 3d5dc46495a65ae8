/*
 * Manages a device's do-not-disturb entries on top of the device lifecycle. Add, update and delete
 * each take the current model and emit the resulting model, while lookup by device id may yield
 * null.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.location.Location
import com.lorreno.furlife.device.IDeviceLifecycle
import io.reactivex.Single

interface INotDisturbModelBundle: IDeviceLifecycle  {
    fun updateDeviceNotDisturb(notDisturbModel: NotDisturbModel, editItem: NotDisturbModelDO, copyEditItem: NotDisturbModelDO): Single<NotDisturbModel>
    fun deleteDeviceNotDisturb(notDisturbModel: NotDisturbModel, deleteItem: NotDisturbModelDO): Single<NotDisturbModel>
    fun addDeviceNotDisturb(notDisturbModel: NotDisturbModel, editItem: NotDisturbModelDO): Single<NotDisturbModel>
    fun findNotDisturbModelByDeviceId(deviceId: String): NotDisturbModel?
    fun needAlarmInNotDisturbMode(deviceId: String, location: Location): Boolean
}
