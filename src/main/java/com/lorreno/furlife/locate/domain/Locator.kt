package com.lorreno.furlife.locate.domain

import android.location.Location
import com.lorreno.furlife.util.nullLocation
import com.lorreno.usuallib.gms.location.RxLocate
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * One location of the phone, then complete.
 */
class Locator {

    /**
     * A failure, no fix within the time limit, or an end without a fix gives the null location (see util.isNull).
     */
    fun locate(): Observable<Location> {
        // timeout comes before onErrorReturn so that its TimeoutException also turns into the null
        // location.
        return RxLocate.locateOneShot()
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .onErrorReturn { nullLocation() }
            .defaultIfEmpty(nullLocation())
    }

    companion object {
        /**
         * The longest wait for a fix, in seconds.
         */
        private const val TIMEOUT_SECONDS = 30L
    }
}
