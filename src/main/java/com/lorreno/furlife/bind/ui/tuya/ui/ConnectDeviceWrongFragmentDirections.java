/*
 * Supplies the two navigation actions out of the connect-device-wrong screen, one to the Tuya bind
 * screen and one to the mode-select screen, each carrying only an action id and no arguments.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class ConnectDeviceWrongFragmentDirections {
  private ConnectDeviceWrongFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionConnectDeviceWrongFragmentToBindTuyaDeviceFragment() {
    return new ActionOnlyNavDirections(R.id.action_connectDeviceWrongFragment_to_bindTuyaDeviceFragment);
  }

  @NonNull
  public static NavDirections actionConnectDeviceWrongFragmentToBindTuyaDeviceModeSelectFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_connectDeviceWrongFragment_to_bindTuyaDeviceModeSelectFragment);
  }
}
