/*
 * Supplies the navigation actions from the device not-disturb screen to the not-disturb mode
 * modify and add screens. Each returns a new ActionOnlyNavDirections holding just the action id,
 * so no values pass to the destination.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class DeviceNotDisturbFragmentDirections {
  private DeviceNotDisturbFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceNotDisturbFragmentToNotDisturbModeModifyFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceNotDisturbFragment_to_NotDisturbModeModifyFragment);
  }

  @NonNull
  public static NavDirections actionDeviceNotDisturbFragmentToNotDisturbModeAddFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceNotDisturbFragment_to_NotDisturbModeAddFragment);
  }
}
