/*
 * Turns AMap location callbacks into an RxJava stream of platform Locations. One client is built
 * at construction from the request's interval and priority. Each subscription registers a listener
 * that emits converted fixes, completes after numUpdates and errors on a failed fix. Disposing
 * unregisters that listener and stops the client.
 */
package com.lorreno.usuallib.gms.location.gaode

import android.content.Context
import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.lorreno.usuallib.gms.location.core.LocationRequest
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Cancellable

class LocationUpdatesOnSubscribe(
        context: Context,
        private val mRequest: LocationRequest
) : BaseOnSubscribe(), ObservableOnSubscribe<Location> {

    /**
     * Built while the object is constructed, so createOption reads mRequest, which is already set
     * because it is a constructor property.
     */
    private val mClient: AMapLocationClient = createClient(context)

    override fun subscribe(emitter: ObservableEmitter<Location>) {
        mUpdateCount = 0
        val listener = object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                location ?: return
                if (emitter.isDisposed) {
                    return
                }
                // An error code of zero marks a good fix. Any other code ends the stream with an
                // AMapLocationException carrying that code and info.
                if (location.errorCode == 0) {
                    emitter.onNext(AMapLocationAdapter.location(location))
                    // With numUpdates of 1, the first good fix is emitted, the count reaches 1 and
                    // the stream completes, which runs the cancellable below.
                    if (++mUpdateCount >= mRequest.numUpdates) {
                        emitter.onComplete()
                    }
                } else {
                    emitter.onError(
                            AMapLocationException(
                                    location.errorCode, location.errorInfo
                            )
                    )
                }
            }
        }
        emitter.setCancellable(object : Cancellable {
            override fun cancel() {
                mClient.unRegisterLocationListener(listener)
                if (mClient.isStarted) {
                    mClient.stopLocation()
                }
            }
        })

        // The cancellable is registered before starting, so teardown is in place before any
        // callback arrives.
        mClient.setLocationListener(listener)
        mClient.startLocation()
    }

    override fun createOption(): AMapLocationClientOption {
        val option = super.createOption()
        option.run {
            setInterval(mRequest.interval)
            setLocationMode(AMapLocationAdapter.locationMode(mRequest.priority))
        }
        return option
    }

    /**
     * Lives here with the client rather than in subscribe, and starts again at zero with each
     * subscription, so a new subscription (retry, repeat) counts its own fixes.
     */
    private var mUpdateCount = 0
}
