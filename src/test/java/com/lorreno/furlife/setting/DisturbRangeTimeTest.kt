package com.lorreno.furlife.setting

import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class DisturbRangeTimeTest {

    /**
     * The wall-clock HH:mm a given number of minutes from now, in the default locale.
     */
    private fun inMinutes(minutes: Int) =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis() + minutes * 60_000L)

    /**
     * At 10:00, for example, the range runs from 10:03 to 10:02 and covers every minute but one.
     */
    @Test
    fun `a range over midnight holds the time past midnight before its end`() {
        // From three minutes ahead to two minutes ahead the next day: now is in its part after midnight.
        assertTrue(DisturbRangeTimeFormatUtil.isTimeIntervalBelong(inMinutes(3), inMinutes(2)))
    }
}
