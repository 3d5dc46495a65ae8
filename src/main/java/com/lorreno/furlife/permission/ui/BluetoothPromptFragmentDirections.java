/*
 * Supplies the navigation action from the Bluetooth prompt screen to the location prompt screen,
 * as NavDirections carrying only an action id and no arguments.
 */
package com.lorreno.furlife.permission.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class BluetoothPromptFragmentDirections {
  private BluetoothPromptFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionBluetoothPromptFragmentToLocationPromptFragment() {
    return new ActionOnlyNavDirections(R.id.action_BluetoothPromptFragment_to_LocationPromptFragment);
  }
}
