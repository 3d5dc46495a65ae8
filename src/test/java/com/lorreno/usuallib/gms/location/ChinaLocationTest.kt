/*
 * Checks isInsideChina on both sides of the Shenzhen–Hong Kong border: (22.53, 114.05) counts as
 * inside, while (22.30, 114.17) does not.
 */
package com.lorreno.usuallib.gms.location

import com.lorreno.usuallib.gms.location.util.ChinaLocation
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChinaLocationTest {

    @Test
    fun shenzhenNorthOfTheHongKongBorderIsInsideHongKongIsNot() {
        assertTrue(ChinaLocation.isInsideChina(22.53, 114.05))
        assertFalse(ChinaLocation.isInsideChina(22.30, 114.17))
    }
}
