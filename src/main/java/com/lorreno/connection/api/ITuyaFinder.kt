/*
 * Scanning returns a stream of found-device records, and it scans light products by default.
 */
package com.lorreno.connection.api

import io.reactivex.Observable

/**
 * 扫描设备
 */
interface ITuyaFinder {

    fun finding(opts: TuyaFindOpts = TuyaFindOpts.LightFindOpt): Observable<TuyaFindRecord>
}
