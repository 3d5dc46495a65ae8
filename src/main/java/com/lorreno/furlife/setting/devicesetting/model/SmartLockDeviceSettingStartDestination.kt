/*
 * Names two start screens for smart lock device settings; Serializable so a value fits a Bundle.
 */
package com.lorreno.furlife.setting.devicesetting.model

import java.io.Serializable

enum class SmartLockDeviceSettingStartDestination : Serializable {
  SMART_LOCK_DEVICE_SHARE,
  SMART_LOCK_DEVICE_SETTING
}
