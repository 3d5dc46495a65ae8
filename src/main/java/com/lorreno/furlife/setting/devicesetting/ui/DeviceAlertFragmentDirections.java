/*
 * Supplies the two navigation actions that leave the device alert screen, one to the ring tone
 * effect screen and one to the not-disturb screen. Each wraps only an action id from R.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class DeviceAlertFragmentDirections {
  private DeviceAlertFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceAlertFragmentToRingToneEffectFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceAlertFragment_to_RingToneEffectFragment);
  }

  @NonNull
  public static NavDirections actionDeviceAlertFragmentToDeviceNotDisturbFragment() {
    return new ActionOnlyNavDirections(R.id.action_DeviceAlertFragment_to_DeviceNotDisturbFragment);
  }
}
