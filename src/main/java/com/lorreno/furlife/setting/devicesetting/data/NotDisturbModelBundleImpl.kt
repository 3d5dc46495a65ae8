/*
 * Keeps each device's do-not-disturb model in an in-memory pool backed by a repository, and
 * decides from it whether an alarm should sound. After a device is created, its model is loaded
 * from the repository in the background and cached unless it is the NULL sentinel. Add, update and
 * delete all go through the repository, and on success the returned model replaces the device's
 * pool entry. needAlarmInNotDisturbMode reads only the pool, so it answers true until a model has
 * been loaded or saved.
 */
package com.lorreno.furlife.setting.devicesetting.data

import android.location.Location

import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.KeyFinderDevice
import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import com.lorreno.furlife.util.transformers.Transformers

import io.reactivex.Completable
import io.reactivex.Single

class NotDisturbModelBundleImpl : INotDisturbModelBundle {

    private val repo: NotDisturbModelRepo = NotDisturbModelRepo()

    private val pool: NotDisturbModelPool = NotDisturbModelPool()

    override fun onPreCreate(device: IDevice) {
        super.onPreCreate(device)
    }

    override fun onPostCreate(device: IDevice) {
        super.onPostCreate(device)
        // The cast throws for any device that is not a KeyFinderDevice. The load ends early if the
        // device lifecycle stream terminates first, and errors are not handled here.
        loadNotDisturbMode(device as KeyFinderDevice).takeUntil(device.lifecycle.ignoreElements())
            .compose(Transformers.asyncAndWaiting<Any>()).subscribe()
    }

    override fun onPreDestroy(device: IDevice) {
        super.onPreDestroy(device)
    }

    override fun onPostDestroy(device: IDevice) {
        super.onPostDestroy(device)
    }

    private fun loadNotDisturbMode(device: KeyFinderDevice): Completable {
        return repo.loadNotDisturbModel(device).map {
            // Skipping the NULL sentinel leaves the pool without an entry, so lookups for that
            // device return null.
            if (it != NotDisturbModel.NULL) {
                pool.addNotDisturbModel(it)
            }
        }.ignoreElement()
    }

    override fun findNotDisturbModelByDeviceId(deviceId: String): NotDisturbModel? {
        return pool.findNotDisturbModelByDeviceId(deviceId)
    }

    override fun addDeviceNotDisturb(
        notDisturbModel: NotDisturbModel,
        editItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        return repo.addNotDisturbModel(notDisturbModel, editItem).doOnSuccess {
            pool.addNotDisturbModel(it)
        }
    }

    override fun updateDeviceNotDisturb(
        notDisturbModel: NotDisturbModel,
        editItem: NotDisturbModelDO,
        copyEditItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        return repo.updateDeviceNotDisturb(notDisturbModel, editItem, copyEditItem)
            .doOnSuccess {
                pool.addNotDisturbModel(it)
            }
    }

    override fun deleteDeviceNotDisturb(
        notDisturbModel: NotDisturbModel,
        deleteItem: NotDisturbModelDO
    ): Single<NotDisturbModel> {
        // Delete also stores the returned model rather than removing the entry, so the pool keeps
        // that model for the device.
        return repo.deleteDeviceNotDisturb(notDisturbModel, deleteItem).doOnSuccess {
            pool.addNotDisturbModel(it)
        }
    }

    /**
     * Returns false as soon as any enabled zone matches the current time and place. It returns
     * true when there is no cached model or no zone matches.
     */
    override fun needAlarmInNotDisturbMode(deviceId: String, location: Location): Boolean {
        val notDisturbModel = findNotDisturbModelByDeviceId(deviceId)
        if (notDisturbModel != null) {
            for (zone in notDisturbModel.notDisturbModelDOList) {
                if (zone.enable) {
                    val startAt: String = zone.startAt ?: ""
                    val endAt: String = zone.endAt ?: ""
                    val isBelong = DisturbRangeTimeFormatUtil.isTimeIntervalBelong(startAt, endAt)
                    // Missing coordinates become 0.0, and the zero checks below then stop such a
                    // zone from matching by location.
                    val zoneLatitude: Double = zone.latitude?.toDouble() ?: 0.0
                    val zoneLongitude: Double = zone.longitude?.toDouble() ?: 0.0
                    val zoneLocation = Location("")
                    zoneLocation.latitude = zoneLatitude
                    zoneLocation.longitude = zoneLongitude
                    // distanceTo gives metres, and the result is compared directly with the zone
                    // radius.
                    val distance = location.distanceTo(zoneLocation)
                    // The four branches cover every combination of allDay and everyWhere. For
                    // example, a zone with empty endAt and lat and lng both 0 silences alarms at
                    // any time and place.
                    if (zone.allDay() && zone.everyWhere()) {
                        return false
                    } else if (!zone.allDay() && zone.everyWhere()) {
                        if (isBelong) {
                            return false
                        }
                    } else if (!zone.allDay() && !zone.everyWhere()) {
                        // A zone that is not everyWhere but has one zero coordinate can never
                        // match here. For example, lat 0 with lng 10 fails the zoneLatitude check.
                        if (isBelong && distance < zone.radius && zoneLatitude != 0.toDouble() && zoneLongitude != 0.toDouble()) {
                            return false
                        }
                    } else if (zone.allDay() && !zone.everyWhere()) {
                        if (distance < zone.radius && zoneLatitude != 0.toDouble() && zoneLongitude != 0.toDouble()) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }
}
