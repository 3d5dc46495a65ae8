/*
 * Wraps one Tuya SDK BLE scan in an RxJava Observable that emits a record for each scanned device
 * whose product id is in the requested set. Each subscription starts its own single-type scan with
 * the given timeout, and disposing the subscription stops the scan. Nothing here completes or
 * errors the stream.
 */
package com.lorreno.connection

import com.lorreno.connection.api.ITuyaFinder
import com.lorreno.connection.api.TuyaFindOpts
import com.lorreno.connection.api.TuyaFindRecord
import com.tuya.smart.android.ble.ITuyaBleOperator
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.ble.api.ScanType
import com.tuya.smart.android.ble.api.TyBleScanResponse
import com.tuya.smart.home.sdk.TuyaHomeSdk
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

object TuyaFinderImpl : ITuyaFinder {
    /**
     * Obtained once, on first access to this object, and shared by every scan started from it.
     */
    private val bleOperator: ITuyaBleOperator = TuyaHomeSdk.getBleOperator()

    override fun finding(opts: TuyaFindOpts): Observable<TuyaFindRecord> {
        return Observable.create {
            bleOperator.startLeScan(opts.timeout, ScanType.SINGLE, object : TyBleScanResponse {
                override fun onResult(bean: ScanDeviceBean) {
                    // Results whose product id is not contained in opts.productId are dropped
                    // without any signal.
                    if (opts.productId.contains(bean.productId)) {
                        val rec = TuyaFindRecord(
                            name = bean.name,
                            mac = bean.mac,
                            deviceUuid = bean.uuid
                        )
                        it.onNext(rec)
                    }
                }
            })
            // Disposing the subscription stops the BLE scan
            it.setDisposable(Disposables.fromAction { bleOperator.stopLeScan() })
        }
    }
}
