/*
 * Lists devices as a Single that emits TuyaDeviceDO domain models.
 */
package com.lorreno.connection.api

import io.reactivex.Single

interface ITuyaDeviceRepo {

    fun listDevice(): Single<List<TuyaDeviceDO>>

}
