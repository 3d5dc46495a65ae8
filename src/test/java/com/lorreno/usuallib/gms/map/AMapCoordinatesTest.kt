package com.lorreno.usuallib.gms.map

import android.app.Application
import android.location.Location
import com.lorreno.usuallib.gms.map.gaode.UsualAMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The AMap wrapper takes and gives WGS-84 while the map itself works in GCJ-02. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AMapCoordinatesTest {

    private val map = UsualAMap(RuntimeEnvironment.getApplication())

    /** A fix in Shanghai, where the two systems lie some hundred metres apart. */
    private fun fix() = Location("gps").apply { latitude = 31.23; longitude = 121.47; accuracy = 20f }

    @Test
    fun cameraAndBoundsReadBackInWgs84() {
        // The fix is given in WGS-84.
        map.moveCamera(fix())
        val target = map.getCameraPosition()!!.target
        // A tolerance of 1e-4 degrees, about 11 m of latitude, is far below the gap between the
        // two systems, so this passes only if the wrapper converts both ways.
        assertEquals(31.23, target.lat, 1e-4)
        assertEquals(121.47, target.lng, 1e-4)
        val bounds = map.getBounds()!!
        // The midpoint of the bounds has to match the fix's longitude, so the bounds are converted
        // back too.
        assertEquals(121.47, (bounds.southwest.lng + bounds.northeast.lng) / 2, 1e-4)
    }

    @Test
    fun movingTheCameraTwiceToOneFixLeavesTheFixAsItWas() {
        val fix = fix()
        map.moveCamera(fix)
        map.moveCamera(fix)
        // A zero tolerance: moving the camera must never change the Location it is given, not even
        // on a second call.
        assertEquals(31.23, fix.latitude, 0.0)
        assertEquals(121.47, fix.longitude, 0.0)
    }
}
