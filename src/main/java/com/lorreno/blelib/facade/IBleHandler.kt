/*
 * Common lifecycle of every device handler: connect, disconnect, release, and connection status.
 */
package com.lorreno.blelib.facade

import io.reactivex.Completable
import io.reactivex.Observable

interface IBleHandler {

    fun disconnectAndFree(): Completable

    fun obtainConnStatusStream(): Observable<ConnStatus>

    fun connectKeepAlive(): Completable

    fun disconnectKey(): Completable

    fun currentConnStatus(): ConnStatus
}
