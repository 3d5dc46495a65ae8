package com.lorreno.furlife.permission.ui

import activitystarter.MakeActivityStarter

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.lorreno.furlife.permission.util.MyGrantPermissionsUtil

/**
 * Asks for the runtime permissions the app uses, location (BLE scan, Wi-Fi name) then camera
 * (QR codes, avatars), and closes; it shows nothing of its own.
 */
@MakeActivityStarter
class PermissionRequestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Camera is asked after either answer to location, so one denial does not skip the other
        // request.
        MyGrantPermissionsUtil.requestLocationPermission(this, { requestCamera() }, { requestCamera() })
    }

    private fun requestCamera() {
        // Closes on grant or denial alike; the screen has nothing else to do.
        MyGrantPermissionsUtil.requestCameraPermission(this, { finish() }, { finish() })
    }
}
