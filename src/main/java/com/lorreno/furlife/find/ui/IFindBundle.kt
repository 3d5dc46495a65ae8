package com.lorreno.furlife.find.ui

import com.lorreno.furlife.device.IDeviceLifecycle
import io.reactivex.Observable

/**
 * Rings a device (or one side of it) and reports whether it is ringing.
 */
interface IFindBundle : IDeviceLifecycle {
    /**
     * True while finding, false otherwise.
     */
    fun obtainFindKeyStatusStream(): Observable<Boolean>
    /**
     * Start and stop change the state that obtainFindKeyStatusStream reports.
     */
    fun startFindKey()
    fun stopFindKey()
    fun toggleFindKey()
    fun isFinding(): Boolean
}
