package com.lorreno.blelib.internal.scanner

import android.bluetooth.BluetoothAdapter
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * internal
 */
internal object BleScannerImpl {
    /**
     * One scanner instance is shared by every scan in this package.
     */
    private val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()

    internal fun startScan(filter: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback) {
        // With no adapter or Bluetooth off no scan starts; the callback is told the scan failed, as
        // the platform does, so the caller's stream ends with an error instead of waiting.
        if (!checkBluetoothAdapter()) return callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        scanner.startScan(filter, settings, callback)
    }

    internal fun stopScan(callback: ScanCallback) {
        // When Bluetooth is off at dispose time, stopScan is skipped and the callback is never
        // passed to the scanner.
        if (!checkBluetoothAdapter()) return
        scanner.stopScan(callback)
    }

    private fun checkBluetoothAdapter(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

}
