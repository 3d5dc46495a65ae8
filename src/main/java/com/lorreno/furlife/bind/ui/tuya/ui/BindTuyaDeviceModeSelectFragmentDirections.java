/*
 * Supplies the single navigation action from the mode-select screen back to the Tuya bind screen,
 * carrying only its action id and no arguments.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class BindTuyaDeviceModeSelectFragmentDirections {
  private BindTuyaDeviceModeSelectFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionBindTuyaDeviceModeSelectFragmentToBindTuyaDeviceFragment() {
    return new ActionOnlyNavDirections(R.id.action_bindTuyaDeviceModeSelectFragment_to_bindTuyaDeviceFragment);
  }
}
