/*
 * Supplies the two navigation actions that leave the Tuya bind screen, one to the mode-select
 * screen and one to the Wi-Fi input screen, each carrying only an action id from R and no
 * arguments.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class BindTuyaDeviceFragmentDirections {
  private BindTuyaDeviceFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionBindTuyaDeviceFragmentToBindTuyaDeviceModeSelectFragment() {
    return new ActionOnlyNavDirections(R.id.action_bindTuyaDeviceFragment_to_bindTuyaDeviceModeSelectFragment);
  }

  @NonNull
  public static NavDirections actionBindTuyaDeviceFragmentToInputWifiFragment() {
    return new ActionOnlyNavDirections(R.id.action_bindTuyaDeviceFragment_to_inputWifiFragment);
  }
}
