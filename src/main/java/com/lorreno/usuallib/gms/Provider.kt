/*
 * Chooses between the Google and AMap implementations of the map, location and geocoder interfaces
 * using one shared test. Each factory builds a new instance on every call and runs the test again.
 * Google is chosen only when Play services report SUCCESS and isChineseUser() is false. In every
 * other case the AMap variant is returned.
 */
package com.lorreno.usuallib.gms

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lorreno.usuallib.gms.geo.GeoCoderProvider
import com.lorreno.usuallib.gms.geo.amap.AMapGeoCoderProvider
import com.lorreno.usuallib.gms.geo.google.GoogleGeoCoderProvider
import com.lorreno.usuallib.gms.location.core.LocationProvider
import com.lorreno.usuallib.gms.location.gaode.AMapLocationProvider
import com.lorreno.usuallib.gms.location.google.GoogleLocationProvider
import com.lorreno.usuallib.gms.map.IUsualMap
import com.lorreno.usuallib.gms.map.gaode.UsualAMap
import com.lorreno.usuallib.gms.map.google.UsualGoogleMap

class Provider {
    /**
     * The factories live in the companion so callers can use Provider.getMapProvider(context)
     * without an instance.
     */
    companion object {
        fun getMapProvider(context: Context): IUsualMap {
            return when {
                showGoogle(context) -> UsualGoogleMap(context)
                else -> UsualAMap(context)
            }
        }

        fun getLocationProvider(context: Context): LocationProvider {
            return when {
                showGoogle(context) -> GoogleLocationProvider(context)
                else -> AMapLocationProvider(context)
            }
        }

        fun getGeoProvider(context: Context): GeoCoderProvider {
            return when {
                showGoogle(context) -> GoogleGeoCoderProvider(context)
                else -> AMapGeoCoderProvider(context)
            }
        }


        /**
         * 判断是否使用google服务
         */
        private fun showGoogle(context: Context): Boolean {
            // Both checks must pass, so a device that has Play services but is matched by
            // isChineseUser still gets AMap.
            return isGoogleAvailable(context) && !isChineseUser()
        }

        /**
         * 判断google service是否可用
         */
        private fun isGoogleAvailable(context: Context): Boolean {
            // Any other ConnectionResult code, such as SERVICE_MISSING or an update being
            // required, counts as unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

    }
}
