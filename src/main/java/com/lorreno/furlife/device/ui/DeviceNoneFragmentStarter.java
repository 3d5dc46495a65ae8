/*
 * Creates a DeviceNoneFragment with no arguments; fill and save have empty bodies, so no state
 * passes through a Bundle here.
 */
package com.lorreno.furlife.device.ui;

import android.os.Bundle;

public final class DeviceNoneFragmentStarter {

  public static DeviceNoneFragment newInstance() {

    DeviceNoneFragment fragment = new DeviceNoneFragment();

    return fragment;
  }

  public static void fill(DeviceNoneFragment fragment, Bundle savedInstanceState) {
  }

  public static void save(DeviceNoneFragment fragment, Bundle outState) {
  }
}
