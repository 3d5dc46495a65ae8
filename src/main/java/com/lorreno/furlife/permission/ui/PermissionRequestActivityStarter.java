/*
 * Builds and launches intents for PermissionRequestActivity with no extras. The flag variant ORs
 * the given flags into the intent from getIntent before starting it.
 */
package com.lorreno.furlife.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PermissionRequestActivityStarter {
  public static Intent getIntent(Context context) {
    final Intent intent = new Intent(context, PermissionRequestActivity.class);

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

  /**
   * fill and save copy nothing, matching getIntent, which stores no values.
   */
  public static void fill(PermissionRequestActivity target, Bundle state) {
  }

  public static void save(PermissionRequestActivity target, Bundle state) {
  }
}
