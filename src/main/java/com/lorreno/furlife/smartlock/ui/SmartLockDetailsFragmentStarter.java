/*
 * Creates SmartLockDetailsFragment with the lock's MAC in its arguments and carries that MAC
 * across saved state. newInstance writes the arguments, and isFilledValueOfMacFrom and
 * getValueOfMacFrom read them. save and fill copy the fragment's mac into and out of the saved
 * bundle.
 */
package com.lorreno.furlife.smartlock.ui;

import android.os.Bundle;

public final class SmartLockDetailsFragmentStarter {

  /**
   * Saved state and arguments share this key.
   */
  private static final String MAC_KEY = "com.lorreno.furlife.smartlock.ui.macStarterKey";

  /**
   * A null bundle, or one without the key, leaves mac as it is.
   */
  public static void fill(SmartLockDetailsFragment fragment, Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(MAC_KEY)) {
        fragment.setMac(savedInstanceState.getString(MAC_KEY));
      }
    }
  }

  public static void save(SmartLockDetailsFragment fragment, Bundle outState) {
    outState.putString(MAC_KEY, fragment.getMac());
  }

  /**
   * False for a fragment made without arguments; getValueOfMacFrom reads getArguments() directly,
   * so it expects a true result here first.
   */
  public static boolean isFilledValueOfMacFrom(SmartLockDetailsFragment fragment) {
    Bundle arguments = fragment.getArguments();
    if (arguments == null) {
      return false;
    }
    return arguments.containsKey(MAC_KEY);
  }

  public static String getValueOfMacFrom(SmartLockDetailsFragment fragment) {
    return fragment.getArguments().getString(MAC_KEY);
  }

  public static SmartLockDetailsFragment newInstance(String mac) {
    SmartLockDetailsFragment fragment = new SmartLockDetailsFragment();
    Bundle args = new Bundle();
    args.putString(MAC_KEY, mac);
    fragment.setArguments(args);
    return fragment;
  }
}
