package com.lorreno.furlife.find.ui

import io.reactivex.Completable

/**
 * The BLE writes a find bundle repeats while finding and sends once on stop.
 */
interface IFindFunction {
    /**
     * One write per call. Repeating it while finding belongs to the find bundle.
     */
    fun sendFinderKey(): Completable
    fun sendStopFindKey(): Completable
}
