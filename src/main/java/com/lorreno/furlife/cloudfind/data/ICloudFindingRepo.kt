/*
 * Defines how a device is marked lost or found, and how a resolved address is cached under an id.
 */
package com.lorreno.furlife.cloudfind.data

import io.reactivex.Completable

interface ICloudFindingRepo {

    fun undoCloudFinding(): Completable

    fun markAsLost(): Completable

    fun markFoundBySelf(): Completable

    fun getLastAddress(id:String): String

    fun updateLastAddress(id: String, address: String)

    fun needReverseAddress(id: String): Boolean
}
