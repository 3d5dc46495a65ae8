/*
 * Runs a low-latency BLE scan for the filters built from the given options. For each reported
 * result it emits an HFBleScanRecord of name, address and RSSI, and logs it at debug level. It
 * never completes by itself. Disposing the subscription stops the scan through BleScannerImpl with
 * the same callback. A scan failure ends the stream with an IllegalStateException, which also runs
 * that stop action.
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

internal fun scanReconnect(scanOptions: BleScanOptions): Observable<HFBleScanRecord> {

    return Observable.create(ObservableOnSubscribe<HFBleScanRecord> { emitter ->
        val findDeviceScanCallback = object : ScanCallback() {

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                emitter.tryOnError(IllegalStateException("Scanner - ble scan failed with errorCode:$errorCode"))
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                super.onScanResult(callbackType, result)

                Logger.d("found   deviceName= ${result.device.name} ,  mac = ${result.device.address}")

                // A device with no advertised name is emitted with an empty string.
                emitter.onNext(HFBleScanRecord(result.device.name ?: "", result.device.address, result.rssi))
            }

        }

        // Set before the scan starts, so the stop action is in place even when startScan reports
        // failure at once, as BleScannerImpl does when Bluetooth is off.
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

    // These match the background settings except for the low-latency mode. First-match reports
    // with hardware filtering give quicker notice that a device is back, at the cost of more
    // power.
    return ScanSettings.Builder()
            .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setLegacy(false) // 为BLE 5.0 扫描的扩展
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setUseHardwareBatchingIfSupported(false)
            .setUseHardwareCallbackTypesIfSupported(true)
            .setUseHardwareFilteringIfSupported(true)

            .build()
}
