/*
 * Checks that an AMap location stream limited to two fixes can be subscribed to again: the first
 * subscription must end, and a second one must receive two fixes and complete.
 */
package com.lorreno.furlife.find

import com.lorreno.usuallib.gms.location.core.LocationRequest
import com.lorreno.usuallib.gms.location.gaode.AMapLocationProvider
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LocationUpdatesTest : KeyTest() {

    @Test
    fun `a request for two fixes subscribed again gets two fixes again`() {
        gpsOn()
        val updates = AMapLocationProvider(RuntimeEnvironment.getApplication()).updates(LocationRequest(numUpdates = 2))
        val first = updates.test()
        waitLocated { first.isTerminated }
        val again = updates.test()
        waitLocated { again.valueCount() == 2 }
        again.assertComplete()
    }
}
