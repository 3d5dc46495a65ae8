/*
 * Provides the three navigation actions out of the Wi-Fi input screen. Two of them carry wifiName
 * and wifiPassword, one to the connect-device-Wi-Fi screen and one to the connect-Tuya-device
 * screen; the third goes to the select-Wi-Fi screen with no arguments. The two argument-carrying
 * actions are nested classes with the same setters, bundle building, equality and hashing, and
 * differ only in action id. Their keys match those read by ConnectDeviceWifiFragmentArgs and
 * ConnectTuyaDeviceFragmentArgs. A caller picks a factory, chains the setters, then hands the
 * action to navigation.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

import java.util.HashMap;

public class InputWifiFragmentDirections {
  private InputWifiFragmentDirections() {
  }

  /**
   * Returns a new empty action each time; wifiName and wifiPassword must be set on it afterwards
   * for the destination screen to receive them.
   */
  @NonNull
  public static ActionInputWifiFragmentToConnectDeviceWifiFragment actionInputWifiFragmentToConnectDeviceWifiFragment(
      ) {
    return new ActionInputWifiFragmentToConnectDeviceWifiFragment();
  }

  @NonNull
  public static ActionInputWifiFragmentToConnectTuyaDeviceFragment actionInputWifiFragmentToConnectTuyaDeviceFragment(
      ) {
    return new ActionInputWifiFragmentToConnectTuyaDeviceFragment();
  }

  /**
   * This destination takes no arguments, so a plain action holding just the id is enough.
   */
  @NonNull
  public static NavDirections actionInputWifiFragmentToSelectWifiFragment() {
    return new ActionOnlyNavDirections(R.id.action_inputWifiFragment_to_selectWifiFragment);
  }

  /**
   * Action toward the connect-Tuya-device screen; the bundle it builds uses the keys that
   * ConnectTuyaDeviceFragmentArgs.fromBundle reads.
   */
  public static class ActionInputWifiFragmentToConnectTuyaDeviceFragment implements NavDirections {
    /**
     * Private map of supplied arguments; an unset argument has no entry and is omitted from
     * getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionInputWifiFragmentToConnectTuyaDeviceFragment() {
    }

    @NonNull
    public ActionInputWifiFragmentToConnectTuyaDeviceFragment setWifiName(@NonNull String wifiName) {
      // Throws on null so a stored value is never null, and returns this so the two setters can be
      // chained in either order.
      if (wifiName == null) {
        throw new IllegalArgumentException("Argument \"wifiName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiName", wifiName);
      return this;
    }

    @NonNull
    public ActionInputWifiFragmentToConnectTuyaDeviceFragment setWifiPassword(
        @NonNull String wifiPassword) {
      if (wifiPassword == null) {
        throw new IllegalArgumentException("Argument \"wifiPassword\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiPassword", wifiPassword);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Fills a new Bundle on every call; with nothing set it comes back empty, and the
      // destination's args then report both values as null.
      Bundle __result = new Bundle();
      if (arguments.containsKey("wifiName")) {
        String wifiName = (String) arguments.get("wifiName");
        __result.putString("wifiName", wifiName);
      }
      if (arguments.containsKey("wifiPassword")) {
        String wifiPassword = (String) arguments.get("wifiPassword");
        __result.putString("wifiPassword", wifiPassword);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_inputWifiFragment_to_connectTuyaDeviceFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getWifiName() {
      return (String) arguments.get("wifiName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getWifiPassword() {
      return (String) arguments.get("wifiPassword");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionInputWifiFragmentToConnectTuyaDeviceFragment that = (ActionInputWifiFragmentToConnectTuyaDeviceFragment) object;
      // Presence must match before values are compared, so an action with only wifiName set never
      // equals one with both set.
      if (arguments.containsKey("wifiName") != that.arguments.containsKey("wifiName")) {
        return false;
      }
      if (getWifiName() != null ? !getWifiName().equals(that.getWifiName()) : that.getWifiName() != null) {
        return false;
      }
      if (arguments.containsKey("wifiPassword") != that.arguments.containsKey("wifiPassword")) {
        return false;
      }
      if (getWifiPassword() != null ? !getWifiPassword().equals(that.getWifiPassword()) : that.getWifiPassword() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with only wifiPassword set to "b" (hash 98), the first step gives 31 * 1 + 0 =
      // 31, then 31 * 31 + 98 = 1059, and the result is 31 * 1059 + actionId = 32829 + actionId,
      // in wrapping int arithmetic.
      result = 31 * result + (getWifiName() != null ? getWifiName().hashCode() : 0);
      result = 31 * result + (getWifiPassword() != null ? getWifiPassword().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the action id and both argument values, with null for any value not set.
      return "ActionInputWifiFragmentToConnectTuyaDeviceFragment(actionId=" + getActionId() + "){"
          + "wifiName=" + getWifiName()
          + ", wifiPassword=" + getWifiPassword()
          + "}";
    }
  }

  /**
   * Action toward the connect-device-Wi-Fi screen, matching the keys that
   * ConnectDeviceWifiFragmentArgs.fromBundle reads; apart from its action id it behaves the same
   * as the action above.
   */
  public static class ActionInputWifiFragmentToConnectDeviceWifiFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionInputWifiFragmentToConnectDeviceWifiFragment() {
    }

    @NonNull
    public ActionInputWifiFragmentToConnectDeviceWifiFragment setWifiName(
        @NonNull String wifiName) {
      // Rejects null before storing, then returns this for chaining; calling it again overwrites
      // the earlier value.
      if (wifiName == null) {
        throw new IllegalArgumentException("Argument \"wifiName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiName", wifiName);
      return this;
    }

    @NonNull
    public ActionInputWifiFragmentToConnectDeviceWifiFragment setWifiPassword(
        @NonNull String wifiPassword) {
      if (wifiPassword == null) {
        throw new IllegalArgumentException("Argument \"wifiPassword\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiPassword", wifiPassword);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Copies only the entries present in the map into a fresh Bundle, so the destination finds a
      // skipped argument absent rather than null.
      Bundle __result = new Bundle();
      if (arguments.containsKey("wifiName")) {
        String wifiName = (String) arguments.get("wifiName");
        __result.putString("wifiName", wifiName);
      }
      if (arguments.containsKey("wifiPassword")) {
        String wifiPassword = (String) arguments.get("wifiPassword");
        __result.putString("wifiPassword", wifiPassword);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_inputWifiFragment_to_connectDeviceWifiFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getWifiName() {
      return (String) arguments.get("wifiName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getWifiPassword() {
      return (String) arguments.get("wifiPassword");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionInputWifiFragmentToConnectDeviceWifiFragment that = (ActionInputWifiFragmentToConnectDeviceWifiFragment) object;
      // Equal only when both sides supplied the same arguments with equal strings and share the
      // action id.
      if (arguments.containsKey("wifiName") != that.arguments.containsKey("wifiName")) {
        return false;
      }
      if (getWifiName() != null ? !getWifiName().equals(that.getWifiName()) : that.getWifiName() != null) {
        return false;
      }
      if (arguments.containsKey("wifiPassword") != that.arguments.containsKey("wifiPassword")) {
        return false;
      }
      if (getWifiPassword() != null ? !getWifiPassword().equals(that.getWifiPassword()) : that.getWifiPassword() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With nothing set, this yields 29791 plus the action id, so the two nested classes hash
      // differently for the same arguments whenever their ids differ.
      result = 31 * result + (getWifiName() != null ? getWifiName().hashCode() : 0);
      result = 31 * result + (getWifiPassword() != null ? getWifiPassword().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionInputWifiFragmentToConnectDeviceWifiFragment(actionId=" + getActionId() + "){"
          + "wifiName=" + getWifiName()
          + ", wifiPassword=" + getWifiPassword()
          + "}";
    }
  }
}
