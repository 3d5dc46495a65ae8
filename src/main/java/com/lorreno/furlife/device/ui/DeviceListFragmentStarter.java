/*
 * Creates a DeviceListFragment with no arguments; fill and save have empty bodies, so no state
 * passes through a Bundle here.
 */
package com.lorreno.furlife.device.ui;

import android.os.Bundle;

public final class DeviceListFragmentStarter {

  public static DeviceListFragment newInstance() {

    DeviceListFragment fragment = new DeviceListFragment();

    return fragment;
  }

  public static void fill(DeviceListFragment fragment, Bundle savedInstanceState) {
  }

  public static void save(DeviceListFragment fragment, Bundle outState) {
  }
}
