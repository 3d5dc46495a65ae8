/*
 * Supplies the single navigation action from the device share screen to the add device share
 * screen, carrying an action id and no arguments.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class DeviceShareFragmentDirections {
  private DeviceShareFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceShareFragmentToAddDeviceShareFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceShareFragment_to_AddDeviceShareFragment);
  }
}
