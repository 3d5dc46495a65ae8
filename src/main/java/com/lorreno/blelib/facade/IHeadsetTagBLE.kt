/*
 * Headset tag handler with firmware and per-side battery streams, plus find, broadcast auto-off
 * and stop-music commands.
 */
package com.lorreno.blelib.facade

import io.reactivex.Completable
import io.reactivex.Observable

interface IHeadsetTagBLE : IBleHandler {

    fun obtainFwStream(): Observable<String>

    fun obtainBatteryStream(): Observable<TagBattery>

    /**
     * TagLR selects the left tag, the right tag or both.
     */
    fun sendStartFind(tagLR: TagLR): Completable

    fun sendStopFind(tagLR: TagLR): Completable

    /**
     * Broadcast auto off
     */
    fun sendBroadcastAutoOff(autoOff: Boolean): Completable

    fun sendStopMusic(): Completable

    enum class TagLR {
        LEFT, RIGHT, BOTH
    }

    data class TagBattery(
            val leftBattery: Int,
            val rightBattery: Int
    )
}
