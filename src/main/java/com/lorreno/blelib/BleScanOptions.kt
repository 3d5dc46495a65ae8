/*
 * Serializable list of device names to scan for.
 */
package com.lorreno.blelib

import java.io.Serializable
import no.nordicsemi.android.support.v18.scanner.ScanFilter

data class BleScanOptions(val deviceNames: List<String>) : Serializable {

    /**
     * Builds one name filter per name; an empty list gives no filters.
     */
    internal fun toScanFilters(): List<ScanFilter> = deviceNames.map {
        ScanFilter.Builder()
            .setDeviceName(it)
            .build()
    }
}
