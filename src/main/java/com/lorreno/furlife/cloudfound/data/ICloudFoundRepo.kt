/*
 * Contract for reporting a found device with its location and for fetching the MAC addresses of
 * found devices.
 */
package com.lorreno.furlife.cloudfound.data

import android.location.Location
import io.reactivex.Completable
import io.reactivex.Single

interface ICloudFoundRepo {
    fun markAsFound(identifier: String, deviceType: String, location: Location): Completable
    fun syncFoundMacList(): Single<List<String>>
}
