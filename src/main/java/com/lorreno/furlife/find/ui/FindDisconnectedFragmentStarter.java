/*
 * Passes a mac string to a FindDisconnectedFragment through its arguments and carries it over
 * recreation through the saved-state Bundle. The key string is identical to the one used by the
 * connected-fragment and detail-activity starters in this package, so all three store the mac
 * under the same key.
 */
package com.lorreno.furlife.find.ui;

import android.os.Bundle;

public final class FindDisconnectedFragmentStarter {

  private static final String MAC_KEY = "com.lorreno.furlife.find.ui.macStarterKey";

  public static void fill(FindDisconnectedFragment fragment, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(MAC_KEY)) {
        fragment.setMac(savedInstanceState.getString(MAC_KEY));
      }
    }
  }

  public static void save(FindDisconnectedFragment fragment, Bundle outState) {
    outState.putString(MAC_KEY, fragment.getMac());
  }

  public static boolean isFilledValueOfMacFrom(FindDisconnectedFragment fragment) {
    Bundle arguments = fragment.getArguments();
    if (arguments == null) {
      return false;
    }
    return arguments.containsKey(MAC_KEY);
  }

  public static String getValueOfMacFrom(FindDisconnectedFragment fragment) {
    // Throws a NullPointerException if the fragment has no arguments, so check
    // isFilledValueOfMacFrom first.
    return fragment.getArguments().getString(MAC_KEY);
  }

  public static FindDisconnectedFragment newInstance(String mac) {
    FindDisconnectedFragment fragment = new FindDisconnectedFragment();
    Bundle args = new Bundle();
    args.putString(MAC_KEY, mac);
    fragment.setArguments(args);
    return fragment;
  }
}
