/*
 * Supplies the single navigation action from the connect-Tuya-device screen to the
 * connect-device-wrong screen, carrying only its action id and no arguments.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class ConnectTuyaDeviceFragmentDirections {
  private ConnectTuyaDeviceFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionConnectTuyaDeviceFragmentToConnectDeviceWrongFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_connectTuyaDeviceFragment_to_connectDeviceWrongFragment);
  }
}
