/*
 * Passes a mac string into DeviceSettingActivity as an intent extra and keeps it across recreation
 * in a saved-state Bundle, both under MAC_KEY. getIntent writes it, isFilledValueOfMacFrom and
 * getValueOfMacFrom read it back from the launch intent, and save and fill move it through the
 * Bundle.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class DeviceSettingActivityStarter {
  /**
   * Same key string as in SmartLockDeviceSettingActivityStarter.
   */
  private static final String MAC_KEY = "com.lorreno.furlife.setting.devicesetting.ui.macStarterKey";

  public static void fill(DeviceSettingActivity target, Bundle state) {
    // A null Bundle or a missing key leaves the activity's mac unchanged, while a saved null mac
    // is restored as null.
    if (state != null && state.containsKey(MAC_KEY)) {
      target.setMac(state.getString(MAC_KEY));
    }
  }

  public static void save(DeviceSettingActivity target, Bundle state) {
    state.putString(MAC_KEY, target.getMac());
  }

  public static boolean isFilledValueOfMacFrom(DeviceSettingActivity target) {
    final Intent intent = target.getIntent();

    return intent != null && intent.hasExtra(MAC_KEY);
  }

  /**
   * Throws if the activity has no intent, so check isFilledValueOfMacFrom first. Returns null when
   * the extra is absent.
   */
  public static String getValueOfMacFrom(DeviceSettingActivity target) {
    return target.getIntent().getStringExtra(MAC_KEY);
  }

  public static Intent getIntent(Context context, String mac) {
    final Intent intent = new Intent(context, DeviceSettingActivity.class);
    intent.putExtra(MAC_KEY, mac);

    return intent;
  }

  public static void start(Context context, String mac) {
    context.startActivity(getIntent(context, mac));
  }

  public static void startWithFlags(Context context, String mac, int flags) {
    final Intent intent = getIntent(context, mac);
    intent.addFlags(flags);

    context.startActivity(intent);
  }
}
