/*
 * Carries a mac string and a SmartLockDeviceSettingStartDestination into
 * SmartLockDeviceSettingActivity as intent extras, and keeps both across recreation in a
 * saved-state Bundle under the same two keys. getIntent writes both extras, and the isFilled and
 * getValueOf pairs read them back from the launch intent. save writes both fields into a Bundle,
 * and fill copies back whichever keys it finds.
 */
package com.lorreno.furlife.setting.devicesetting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SmartLockDeviceSettingActivityStarter {
  /**
   * Same string as MAC_KEY in DeviceSettingActivityStarter, so a mac written by either starter
   * sits under one key.
   */
  private static final String MAC_KEY = "com.lorreno.furlife.setting.devicesetting.ui.macStarterKey";

  private static final String START_DESTINATION_KEY = "com.lorreno.furlife.setting.devicesetting.ui.startDestinationStarterKey";

  public static void fill(SmartLockDeviceSettingActivity target, Bundle state) {
    // Each key is checked on its own: a Bundle holding only the mac sets the mac and leaves the
    // start destination unchanged.
    if (state != null && state.containsKey(MAC_KEY)) {
      target.setMac(state.getString(MAC_KEY));
    }
    if (state != null && state.containsKey(START_DESTINATION_KEY)) {
      // The cast needs the stored value to be a SmartLockDeviceSettingStartDestination or null,
      // which is the type save stores.
      target.setStartDestination((com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination) state.getSerializable(START_DESTINATION_KEY));
    }
  }

  /**
   * state must be non-null. A null field is still stored, so containsKey is true and fill later
   * restores that null.
   */
  public static void save(SmartLockDeviceSettingActivity target, Bundle state) {
    state.putString(MAC_KEY, target.getMac());
    state.putSerializable(START_DESTINATION_KEY, target.getStartDestination());
  }

  public static boolean isFilledValueOfMacFrom(SmartLockDeviceSettingActivity target) {
    final Intent intent = target.getIntent();

    return intent != null && intent.hasExtra(MAC_KEY);
  }

  public static String getValueOfMacFrom(SmartLockDeviceSettingActivity target) {
    return target.getIntent().getStringExtra(MAC_KEY);
  }

  public static boolean isFilledValueOfStartDestinationFrom(SmartLockDeviceSettingActivity target) {
    final Intent intent = target.getIntent();

    return intent != null && intent.hasExtra(START_DESTINATION_KEY);
  }

  public static com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination getValueOfStartDestinationFrom(
      SmartLockDeviceSettingActivity target) {
    // Throws when the activity has no intent, and returns null when the extra is absent.
    return (com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination) target.getIntent().getSerializableExtra(START_DESTINATION_KEY);
  }

  public static Intent getIntent(Context context, String mac,
      com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination startDestination) {
    final Intent intent = new Intent(context, SmartLockDeviceSettingActivity.class);
    intent.putExtra(MAC_KEY, mac);
    intent.putExtra(START_DESTINATION_KEY, startDestination);

    return intent;
  }

  public static void start(Context context, String mac,
      com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination startDestination) {
    context.startActivity(getIntent(context, mac, startDestination));
  }

  public static void startWithFlags(Context context, String mac,
      com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination startDestination,
      int flags) {
    final Intent intent = getIntent(context, mac, startDestination);
    intent.addFlags(flags);

    context.startActivity(intent);
  }
}
