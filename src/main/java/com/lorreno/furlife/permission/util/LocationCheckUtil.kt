/*
 * Classifies the device's location state and can open the system location settings.
 * getLocationMode checks the fine location permission before it checks the enabled providers, so a
 * missing permission always wins over accuracy. Both checks and the settings launch use the
 * application context from HFApp.
 */
package com.lorreno.furlife.permission.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.lorreno.furlife.HFApp
import com.lorreno.furlife.permission.data.LocationMode

object LocationCheckUtil {

    /**
     * providers 同时包含 gps, network 和 passive 时, 则认为 用户开启了高精度模式.
     */
    private fun isHighAccuracyLocationMode(): Boolean {
        val locationManager = HFApp.applicationContext()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Passing true returns only enabled providers, so a provider the user switched off is
        // absent from the list.
        val providers = locationManager.getProviders(true)
        return if (providers != null) {
            //注意providers这个LocationProvider Name是字符串类型 例如 "gps"
            providers.contains(LocationManager.GPS_PROVIDER) &&
                    providers.contains(LocationManager.PASSIVE_PROVIDER) &&
                    providers.contains(LocationManager.NETWORK_PROVIDER)
        } else {
            false
        }
    }

    private fun checkHasLocationPermission(): Boolean {
        val applicationContext = HFApp.applicationContext()
        // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone counts as no
        // permission.
        return ActivityCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 进入GPS设置界面
     */
    fun openLocationSourceSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        HFApp.applicationContext().startActivity(intent)
    }

    /**
     * 获取当地理位置的输入状态
     */
    fun getLocationMode(): LocationMode {
        if (!checkHasLocationPermission()) {
            return LocationMode.LOCATION_MODE_NO_LOCATION_PERMISSION
        }
        // Example: with only "network" and "passive" enabled, the GPS check fails and the mode is
        // LOW_ACCURACY.
        return if (!isHighAccuracyLocationMode()) {
            LocationMode.LOCATION_MODE_LOW_ACCURACY
        } else {
            LocationMode.LOCATION_MODE_HIGH_ACCURACY
        }
    }

}
