/*
 * Builds and launches intents for PermissionPromptActivity, either plainly, with extra flags, or
 * for a result. Every path goes through getIntent, which adds no extras.
 */
package com.lorreno.furlife.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class PermissionPromptActivityStarter {
  public static Intent getIntent(Context context) {
    final Intent intent = new Intent(context, PermissionPromptActivity.class);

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
   * The requestCode comes back to the calling activity's onActivityResult, where the caller
   * matches it to this launch.
   */
  public static void startForResult(Activity activity, int requestCode) {
    activity.startActivityForResult(getIntent(activity), requestCode);
  }

  public static void startWithFlagsForResult(Activity activity, int requestCode, int flags) {
    final Intent intent = getIntent(activity);
    intent.addFlags(flags);

    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * getIntent carries no extras, so fill and save have no state to move.
   */
  public static void fill(PermissionPromptActivity target, Bundle state) {
  }

  public static void save(PermissionPromptActivity target, Bundle state) {
  }
}
