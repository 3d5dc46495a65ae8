/*
 * Checks that a scan started while Bluetooth is off ends in an error instead of emitting results.
 */
package com.lorreno.blelib

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.lorreno.blelib.facade.HFBle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanTest {

    @Test
    fun scanWithBluetoothOffEndsInError() {
        // Robolectric's shadow adapter switches Bluetooth off without any real hardware.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // test() subscribes at once, and the stream must fail with IllegalStateException.
        HFBle.scan(BleScanOptions(listOf("Baseus T1"))).test().assertError(IllegalStateException::class.java)
    }
}
