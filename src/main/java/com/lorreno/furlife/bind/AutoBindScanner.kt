/*
 * Merges two sources into one stream of DeviceScanRecord during auto-bind scanning: BLE results
 * from HFBle and records from the Tuya finder. startScan stores each record in deviceMap by mac
 * and publishes a snapshot list to scanResults. obtainScanResultsStream serves those snapshots
 * throttled and filtered against deviceBundle. release completes scanResults, and the subject can
 * emit nothing afterwards.
 */
package com.lorreno.furlife.bind

import android.annotation.SuppressLint

import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.blelib.facade.HFBle
import com.lorreno.connection.api.ITuya
import com.lorreno.connection.api.ITuyaFinder
import com.lorreno.connection.api.TuyaFindRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.HFMac
import com.lorreno.furlife.device.IDeviceBundle

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class AutoBindScanner(
    val deviceBundle: IDeviceBundle
) {
    /**
     * Keyed by mac, so a device seen again replaces its record instead of adding a duplicate, and
     * it keeps its first-seen position.
     */
    private val deviceMap = mutableMapOf<String, DeviceScanRecord>()
    /**
     * Starts with an empty list, so each new subscriber gets an empty list at once.
     */
    private val scanResults = BehaviorSubject.createDefault<List<DeviceScanRecord>>(emptyList())

    private val tuyaFinder = ITuya.obtainFinder()

    fun obtainScanResultsStream(): Observable<List<DeviceScanRecord>> {
        // throttleLatest passes at most one list per second, the latest one, so the last results
        // are never dropped. Each list is filtered through the bundle lookup, so already bound
        // devices never appear.
        return scanResults.hide()
            .throttleLatest(1, TimeUnit.SECONDS)
            .flatMap { list ->
                Observable.fromIterable(list)
                    // keep only devices that are not in the bundle yet
                    .flatMapMaybe { deviceScanRecord ->
                        Single.just<DeviceScanRecord>(deviceScanRecord)
                            .zipWith(deviceBundle.contains(HFMac(deviceScanRecord.mac).toPureMac()))
                            .filter { pair -> !pair.second }
                            .map { it.first }
                    }
                    .toList()
                    .toObservable()
            }
    }

    @SuppressLint("CheckResult")
    fun startScan(scanOptions: BleScanOptions): Observable<DeviceScanRecord> {
        // Only the map is cleared here, so scanResults still holds the previous scan's list until
        // the first new record arrives.
        deviceMap.clear()

        return HFBle.scanAutoBind(scanOptions)
            .map {
                DeviceScanRecord(it.name, it.mac, it)
            }
            .mergeWith(
                tuyaFinder.finding()
                    .map {
                        // Tuya records take BASEUS_LIGHT's BLE name and use deviceUuid both as the
                        // mac key and in the wrapped HFBleScanRecord.
                        DeviceScanRecord(
                            DeviceType.BASEUS_LIGHT.bleName,
                            it.deviceUuid,
                            HFBleScanRecord(it.name, it.deviceUuid, 0),
                            it
                        )
                    }
            )
            .doOnNext { scanRecord ->
                deviceMap[scanRecord.mac] = scanRecord
                // toList copies the values, so later map changes never alter a list that was
                // already emitted.
                scanResults.onNext(deviceMap.values.toList())
            }
    }

    fun release() {
        scanResults.onComplete()
        deviceMap.clear()
    }
}
