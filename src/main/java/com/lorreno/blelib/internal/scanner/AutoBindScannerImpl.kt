/*
 * Runs a continuous BLE scan for the filters built from the given options and turns each matching
 * advertisement into an HFBleScanRecord that carries manufacturer-specific data. The scan starts
 * through BleScannerImpl when a subscriber arrives. It stops through the same callback when the
 * subscription is disposed or fails. The stream never completes on its own.
 */
package com.lorreno.blelib.internal.scanner

import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.HFBleScanRecord
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

internal fun autoBindScan(scanOptions: BleScanOptions): Observable<HFBleScanRecord> {

    return Observable.create(ObservableOnSubscribe<HFBleScanRecord> { emitter ->

        val findDeviceScanCallback = object : ScanCallback() {

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                // tryOnError is used because a failure can arrive after the subscriber has
                // disposed. Delivering the error also runs the stop action set below.
                emitter.tryOnError(IllegalStateException("Scanner - ble scan failed with errorCode:$errorCode"))
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)
                // With CALLBACK_TYPE_ALL_MATCHES this runs for every matching advertisement, so
                // one device shows up many times. A device without a name is emitted with an empty
                // string.
                emitter.onNext(HFBleScanRecord(result.device.name ?: "", result.device.address, result.rssi, result.scanRecord?.manufacturerSpecificData))
            }

        }

        // Set before startScan so that ending the stream for any reason stops the scan of this
        // exact callback.
        emitter.setDisposable(Disposables.fromAction {
            BleScannerImpl.stopScan(findDeviceScanCallback)
        })

        BleScannerImpl.startScan(scanOptions.toScanFilters(), buildAutoBindScanSettings(), findDeviceScanCallback)
    })
}

/**
 * build auto bind scan settings
 */
private fun buildAutoBindScanSettings(): ScanSettings {
    // All hardware offloading is off, so matching and reporting happen in software, at the fastest
    // scan mode.
    return ScanSettings.Builder()
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setLegacy(false) // 为BLE 5.0 扫描的扩展
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)

            .setUseHardwareBatchingIfSupported(false)

            .setUseHardwareCallbackTypesIfSupported(false)
            .setUseHardwareFilteringIfSupported(false)
            .build()
}
