/*
 * Repository for do-not-disturb models. It loads a device's model and adds, updates or deletes
 * single entries, each returning the resulting model asynchronously as a Single.
 */
package com.lorreno.furlife.setting.devicesetting.data

import com.lorreno.furlife.device.KeyFinderDevice
import io.reactivex.Single

interface INotDisturbModelRepo {
    fun loadNotDisturbModel(device: KeyFinderDevice): Single<NotDisturbModel>
    fun addNotDisturbModel(notDisturbModel: NotDisturbModel, editItem: NotDisturbModelDO): Single<NotDisturbModel>
    fun updateDeviceNotDisturb(notDisturbModel: NotDisturbModel, editItem: NotDisturbModelDO, copyEditItem: NotDisturbModelDO): Single<NotDisturbModel>
    fun deleteDeviceNotDisturb(notDisturbModel: NotDisturbModel, deleteItem: NotDisturbModelDO): Single<NotDisturbModel>
}
