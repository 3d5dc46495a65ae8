/*
 * Reports found devices and fetches found MAC addresses through a Retrofit service built from the
 * shared Net instance. A report sends the location's accuracy and coordinates as a FoundBody, and
 * a sync flattens the returned MacDO list into plain MAC strings.
 */
package com.lorreno.furlife.cloudfound.data

import android.location.Location
import com.lorreno.furlife.api.mapResult
import com.lorreno.usuallib.net.Net
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class CloudFoundImpl : ICloudFoundRepo {

    private val cloudFoundService = Net.instance.create(CloudFoundService::class.java)

    override fun markAsFound(identifier: String, deviceType: String, location: Location): Completable {
        // The service takes deviceType before identifier, the reverse of this method's parameters.
        // ignoreElement drops the response value, so callers see only completion or error.
        return cloudFoundService.postFoundDevice(deviceType, identifier, FoundBody(location.accuracy, location.latitude, location.longitude)).mapResult().ignoreElement()
    }

    override fun syncFoundMacList(): Single<List<String>> {
        // Each MacDO is emitted on its own and reduced to its mac, so an empty server list gives
        // an empty result.
        return cloudFoundService
                .getFoundList()
                .mapResult()
                .flatMapObservable { Observable.fromIterable(it) }
                .map(MacDO::mac)
                .toList()
    }
}
