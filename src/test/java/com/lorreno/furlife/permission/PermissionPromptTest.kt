/*
 * Walks the permission prompt that home opens when Bluetooth and notifications are off. Each
 * step's button leads to a system setting or a permission. Once the setting changes, the prompt
 * shows the next step on resume. It finishes with OK and has_permissions true.
 */
package com.lorreno.furlife.permission

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import com.lorreno.furlife.AppTest
import com.lorreno.furlife.MainActivity
import com.lorreno.furlife.R
import com.lorreno.furlife.account.click
import com.lorreno.furlife.permission.ui.PermissionPromptActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PermissionPromptTest : AppTest() {

    @Test
    fun `with Bluetooth off the prompt walks Bluetooth, location and notifications, then answers has_permissions`() {
        val app = RuntimeEnvironment.getApplication()
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        bluetooth.setEnabled(false)
        notices.setNotificationsEnabled(false)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // All location providers are on, so for location only the permission is missing.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .forEach { locations.setProviderEnabled(it, true) }

        // Home's first started activity must be the prompt.
        val intent = launch(MainActivity::class.java).get().nextStarted()!!
        assertEquals(PermissionPromptActivity::class.java.name, intent.component?.className)
        val controller = launch(PermissionPromptActivity::class.java, intent)
        val prompt = controller.get()
        fun shown(id: Int) = prompt.findViewById<View>(id)?.isShown == true

        prompt.click(R.id.btnOpenBluetooth)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        bluetooth.setEnabled(true)
        // Pausing and resuming brings the prompt back as after the settings screen; it must then
        // see Bluetooth on and move to location.
        controller.pause().resume()
        waitFor { shown(R.id.btnAllowLocation) }

        // Granted before the tap, so the tap finds location allowed and the prompt goes on to
        // notifications.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        prompt.click(R.id.btnAllowLocation)
        waitFor { shown(R.id.btnOpenNotification) }

        prompt.click(R.id.btnOpenNotification)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        notices.setNotificationsEnabled(true)
        controller.pause().resume()
        waitFor { prompt.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).resultCode)
        assertTrue(shadowOf(prompt).resultIntent.getBooleanExtra(PermissionPromptActivity.EXTRA_HAS_PERMISSIONS, false))
    }
}
