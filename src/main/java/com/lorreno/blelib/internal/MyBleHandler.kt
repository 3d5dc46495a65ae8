package com.lorreno.blelib.internal

import io.reactivex.Completable

import no.nordicsemi.android.ble.data.Data

/**
 * Write helpers for sending [Data] to a BLE device.
 */
internal interface MyBleHandler {

    /**
     * Returns a Completable tied to the write of data.
     */
    fun writeThenReturnComplete(data: Data): Completable
    /**
     * Queues the write without returning a result to wait on.
     */
    fun writeThenEnqueue(data: Data)
}
