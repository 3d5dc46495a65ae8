/*
 * Moves the mac between callers and SmartLockDetailsActivity under MAC_KEY. getIntent, start and
 * startWithFlags put it in the launch intent. save writes it to the saved state, and fill puts it
 * back on the activity only when the key is there. isFilledValueOfMacFrom and getValueOfMacFrom
 * read the launch intent.
 */
package com.lorreno.furlife.smartlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SmartLockDetailsActivityStarter {

  /**
   * Key is scoped to this package, so it differs from the fragment starter's key in
   * smartlock.ui.
   */
  private static final String MAC_KEY = "com.lorreno.furlife.smartlock.macStarterKey";

  public static void fill(SmartLockDetailsActivity activity, Bundle savedInstanceState) {
    // On first creation there is no saved state, so the activity's mac is left as it is.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(MAC_KEY)) {
        activity.setMac(savedInstanceState.getString(MAC_KEY));
      }
    }
  }

  public static void save(SmartLockDetailsActivity activity, Bundle outState) {
    outState.putString(MAC_KEY, activity.getMac());
  }

  public static boolean isFilledValueOfMacFrom(SmartLockDetailsActivity activity) {
    Intent intent = activity.getIntent();
    // A missing intent counts as not filled instead of failing.
    if (intent == null) {
      return false;
    }
    return intent.hasExtra(MAC_KEY);
  }

  public static String getValueOfMacFrom(SmartLockDetailsActivity activity) {
    // getStringExtra returns null when the intent has no mac extra.
    return activity.getIntent().getStringExtra(MAC_KEY);
  }

  public static Intent getIntent(Context context, String mac) {
    Intent i = new Intent(context, SmartLockDetailsActivity.class);
    i.putExtra(MAC_KEY, mac);
    return i;
  }

  public static void start(Context context, String mac) {
    Intent starter = getIntent(context, mac);
    context.startActivity(starter);
  }

  public static void startWithFlags(Context context, String mac, int flags) {
    Intent starter = getIntent(context, mac);
    // addFlags adds to the intent's flags rather than replacing them.
    starter.addFlags(flags);
    context.startActivity(starter);
  }
}
