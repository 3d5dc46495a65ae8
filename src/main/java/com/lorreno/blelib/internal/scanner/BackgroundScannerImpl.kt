/*
 * Runs a long-lived, low-power BLE scan for the filters built from the given options. It emits an
 * HFBleScanRecord of name, address and RSSI, without manufacturer data, for each reported result.
 * Each result is also logged at info level. Disposing the subscription stops the scan through
 * BleScannerImpl with the same callback. A scan failure, including Bluetooth being off at start,
 * ends the stream with an IllegalStateException.
 */
package com.lorreno.blelib.internal.scanner

import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.HFBleScanRecord
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

internal fun scanInBackground(scanOptions: BleScanOptions): Observable<HFBleScanRecord> {

    return Observable.create(ObservableOnSubscribe<HFBleScanRecord> { emitter ->
        val findDeviceScanCallback = object : ScanCallback() {

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                emitter.tryOnError(IllegalStateException("Scanner - ble scan failed with errorCode:$errorCode"))
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)

                Logger.i("deviceName= ${result.device.name} ,  mac = ${result.device.address}")

                // A device with no advertised name is emitted with an empty string, so subscribers
                // matching by name must allow for that.
                emitter.onNext(HFBleScanRecord(result.device.name ?: "", result.device.address, result.rssi))
            }
        }

        emitter.setDisposable(Disposables.fromAction {
            BleScannerImpl.stopScan(findDeviceScanCallback)
        })

        BleScannerImpl.startScan(scanOptions.toScanFilters(), buildCloudFindSettings(), findDeviceScanCallback)
    })
}

/**
 * using [no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat]
 */
private fun buildCloudFindSettings(): ScanSettings {

    // First-match reporting, with hardware filtering and callback types allowed, reports a device
    // when it first matches instead of on every packet. The low-power mode trades discovery speed
    // for battery during long scans.
    return ScanSettings.Builder()
            .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setLegacy(false) // 为BLE 5.0 扫描的扩展
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .setUseHardwareBatchingIfSupported(false)
            .setUseHardwareCallbackTypesIfSupported(true)
            .setUseHardwareFilteringIfSupported(true)

            .build()
}
