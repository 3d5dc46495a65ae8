/*
 * Builds the explicit intent for BindDeviceActivity and starts it from any Context, plain or with
 * extra intent flags ORed in first. It carries no extras, so fill and save leave the activity and
 * the Bundle untouched.
 */
package com.lorreno.furlife.bind.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds and launches intents for BindDeviceActivity, which takes no extras.
 */
public final class BindDeviceActivityStarter {
  public static Intent getIntent(Context context) {
    final Intent intent = new Intent(context, BindDeviceActivity.class);

    return intent;
  }

  public static void start(Context context) {
    context.startActivity(getIntent(context));
  }

  public static void startWithFlags(Context context, int flags) {
    final Intent intent = getIntent(context);
    intent.addFlags(flags);

    context.startActivity(intent);
  }

  public static void fill(BindDeviceActivity target, Bundle state) {
  }

  public static void save(BindDeviceActivity target, Bundle state) {
  }
}
