/*
 * Supplies the three navigation actions that leave the device setting screen: to not-disturb, to
 * device alert and to device share. Each call builds a new ActionOnlyNavDirections from an action
 * id in R for a NavController to follow.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class DeviceSettingFragmentDirections {
  private DeviceSettingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceSettingFragmentToDeviceNotDisturbFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceSettingFragment_to_DeviceNotDisturbFragment);
  }

  @NonNull
  public static NavDirections actionDeviceSettingFragmentToDeviceAlertFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceSettingFragment_to_DeviceAlertFragment);
  }

  @NonNull
  public static NavDirections actionDeviceSettingFragmentToDeviceShareFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceSettingFragment_to_DeviceShareFragment);
  }
}
