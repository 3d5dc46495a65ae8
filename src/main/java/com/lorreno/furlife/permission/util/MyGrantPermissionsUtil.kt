/*
 * Requests runtime permissions through RxPermissions and routes each result to the allow or deny
 * callback. Camera and location share one implementation and differ only in the permission name
 * and the HFStorage key. That key records whether a permanent refusal has already happened once.
 * On a later permanent refusal, the app's system details page opens so the user can grant the
 * permission by hand.
 */
package com.lorreno.furlife.permission.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.FragmentActivity

import com.lorreno.usuallib.storage.HFStorage
import com.tbruyelle.rxpermissions2.RxPermissions

object MyGrantPermissionsUtil {

    /**
     * Read with a default of true and set to false after the first permanent camera refusal.
     */
    private const val KEY_CAMERA_PERMISSION_FIRST_NOT_ASK = "camera_permission_first_not_ask"

    private const val KEY_LOCATION_PERMISSION_FIRST_NOT_ASK = "location_permission_first_not_ask"

    fun requestCameraPermission(
        activity: FragmentActivity,
        allow: () -> Unit,
        deny: (() -> Unit)? = null
    ) {
        requestPermissionImpl(
            activity,
            allow,
            deny,
            Manifest.permission.CAMERA,
            KEY_CAMERA_PERMISSION_FIRST_NOT_ASK
        )
    }

    fun requestLocationPermission(
        activity: FragmentActivity,
        allow: () -> Unit,
        deny: (() -> Unit)? = null
    ) {
        // Location permission uses the same implementation with its own storage key, so each
        // permission tracks its own first denial.
        requestPermissionImpl(
            activity,
            allow,
            deny,
            Manifest.permission.ACCESS_FINE_LOCATION,
            KEY_LOCATION_PERMISSION_FIRST_NOT_ASK
        )

    }

    @SuppressLint("CheckResult")
    private fun requestPermissionImpl(
        activity: FragmentActivity,
        allow: () -> Unit,
        deny: (() -> Unit)?,
        permissions: String,
        permissionAskType: String
    ) {
        val rxPermission = RxPermissions(activity)
        // requestEach emits one result per requested name, so with a single name the subscriber
        // runs once per request.
        rxPermission.requestEach(permissions)
            .subscribe { permission ->
                when {
                    permission.granted -> allow.invoke()
                    // Rationale being true means the user refused without choosing "don't ask
                    // again", so only deny runs and the stored flag is left alone.
                    permission.shouldShowRequestPermissionRationale -> {
                        deny?.invoke()
                    }
                    else -> {
                        // Example: the first permanent refusal finds the default true, stores
                        // false and calls deny. The next request finds false, opens the settings
                        // page and then calls deny.
                        if (HFStorage.defaultStore.getBool(permissionAskType, true)) {
                            HFStorage.defaultStore.put(permissionAskType, false)
                        } else {
                            toOpenSettings(activity)
                        }
                        deny?.invoke()
                    }
                }
            }
    }

    /**
     * 打开设置界面
     */
    internal fun toOpenSettings(context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

}
