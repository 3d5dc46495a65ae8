/*
 * Holds a found device's name, mac and BLE record, plus the Tuya record when the Tuya finder found
 * it.
 */
package com.lorreno.furlife.bind

import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.connection.api.TuyaFindRecord

class DeviceScanRecord(
    val bleName: String,
    val mac: String,
    val scanRecord: HFBleScanRecord,
    val tuyaRecord: TuyaFindRecord? = null,
)
