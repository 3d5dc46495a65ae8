/*
 * Key finder handler with firmware, battery and call-phone streams, and commands for the alarm,
 * auto power-off, and starting or stopping a key search.
 */
package com.lorreno.blelib.facade

import io.reactivex.Completable
import io.reactivex.Observable

interface IKeyFinderBLE : IBleHandler {

    fun obtainFwStream(): Observable<String>

    fun obtainBatteryStream(): Observable<Int>

    fun obtainCallPhoneStream(): Observable<Any>

    fun sendAlarm(turnOn: Boolean): Completable

    fun sendAutoPowerOff(needPowerOff: Boolean): Completable

    fun sendStartFindKey(): Completable

    fun sendStopFindKey(): Completable

}
