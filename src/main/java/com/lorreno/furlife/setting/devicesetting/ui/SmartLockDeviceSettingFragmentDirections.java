/*
 * Supplies one navigation action toward the device share screen, reusing the action id that
 * DeviceSettingFragmentDirections also returns.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class SmartLockDeviceSettingFragmentDirections {
  private SmartLockDeviceSettingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceSettingFragmentToDeviceShareFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceSettingFragment_to_DeviceShareFragment);
  }
}
