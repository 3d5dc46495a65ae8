/*
 * Performs a single timed BLE scan and returns the devices of the first delivered batch as one
 * list. Because the settings set a report delay, results arrive only through onBatchScanResults.
 * The first batch completes the Single, which disposes it and stops the scan with the same
 * callback through BleScannerImpl. A failure, including Bluetooth being off when the scan starts,
 * ends the Single with an IllegalStateException.
 */
package com.lorreno.blelib.internal.scanner

import com.lorreno.blelib.BleScanOptions
import com.lorreno.blelib.HFBleScanRecord
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

internal fun scanOneShot(scanOptions: BleScanOptions): Single<List<HFBleScanRecord>> {


    return Single.create { emitter ->
        val findDeviceScanCallback = object : ScanCallback() {

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                emitter.tryOnError(IllegalStateException("Scanner - ble scan failed with errorCode:$errorCode"))

            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                super.onBatchScanResults(results)
                // A missing device name becomes an empty string. An empty batch yields an empty
                // list rather than an error.
                val list = results.map { scanResult ->
                    HFBleScanRecord(scanResult.device.name ?: "",
                            scanResult.device.address,
                            scanResult.rssi,
                            scanResult.scanRecord?.manufacturerSpecificData)
                }
                // Any batch after the first is ignored, since the Single has already finished and
                // stopped the scan.
                emitter.onSuccess(list)
            }
        }

        emitter.setDisposable(Disposables.fromAction {
            BleScannerImpl.stopScan(findDeviceScanCallback)
        })

        BleScannerImpl.startScan(scanOptions.toScanFilters(), buildFindDeviceSettings(), findDeviceScanCallback)

    }
}

/**
 * build builtinOneShotScanSettings
 */
private fun buildFindDeviceSettings(): ScanSettings {

    return ScanSettings.Builder()
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setLegacy(false) // 为BLE 5.0 扫描的扩展
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(6000)
            .setUseHardwareBatchingIfSupported(false)

            .setUseHardwareCallbackTypesIfSupported(false)
            .setUseHardwareFilteringIfSupported(false)

            .build()
}
