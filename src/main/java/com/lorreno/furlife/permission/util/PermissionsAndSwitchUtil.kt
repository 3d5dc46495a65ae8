/*
 * Combines three checks into one flag: Bluetooth on, high-accuracy location and notifications
 * open. Any failing check makes it false.
 */
package com.lorreno.furlife.permission.util

import com.lorreno.furlife.permission.data.LocationMode

object PermissionsAndSwitchUtil {

    /**
     * @return true 代表所有的权限均以允许, false 代表不是所有权限都允许了
     */
    fun isAllPermissionAndSwitchOpen(): Boolean {
        return BluetoothCheckUtil.checkBluetoothIsOpen() &&
                LocationCheckUtil.getLocationMode() == LocationMode.LOCATION_MODE_HIGH_ACCURACY &&
                NotificationCheckUtil.checkNotificationIsOpen()
    }

}
