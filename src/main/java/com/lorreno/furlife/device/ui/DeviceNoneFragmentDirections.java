/*
 * Supplies the navigation action back to the device list destination as NavDirections carrying no
 * arguments; the private constructor keeps instances out.
 */
package com.lorreno.furlife.device.ui;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

public class DeviceNoneFragmentDirections {
    private DeviceNoneFragmentDirections() {
    }

    @NonNull
    public static NavDirections navToDeviceListFragment() {
        return new ActionOnlyNavDirections(R.id.navToDeviceListFragment);
    }
}
