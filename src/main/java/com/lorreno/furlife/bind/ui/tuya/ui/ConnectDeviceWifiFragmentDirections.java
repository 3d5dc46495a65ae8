/*
 * Builds the navigation action from the connect-device-Wi-Fi screen to the connect-Tuya-device
 * screen, carrying wifiName and wifiPassword. A caller gets an empty action from the factory,
 * chains the setters, and passes it to navigation, which reads getActionId and getArguments.
 * Equality and hashing use the action id as well as the two values.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

import java.util.HashMap;

public class ConnectDeviceWifiFragmentDirections {
  private ConnectDeviceWifiFragmentDirections() {
  }

  @NonNull
  public static ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment actionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment(
      ) {
    // Each call returns a new action with no arguments, so setters on one action do not affect
    // another.
    return new ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment();
  }

  public static class ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment implements NavDirections {
    /**
     * Holds only the arguments set through the setters; an argument that was never set has no key
     * and is left out of the bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment() {
    }

    @NonNull
    public ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment setWifiName(
        @NonNull String wifiName) {
      // Throws before storing, so the bundle handed to navigation never holds a null for this key.
      if (wifiName == null) {
        throw new IllegalArgumentException("Argument \"wifiName\" is marked as non-null but was passed a null value.");
      }
      // A second call replaces the earlier value; returning this lets calls be chained.
      this.arguments.put("wifiName", wifiName);
      return this;
    }

    @NonNull
    public ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment setWifiPassword(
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
      // Builds a fresh Bundle from the map on every call, so changes made by setters after an
      // earlier call show up in the next one.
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
      return R.id.action_connectDeviceWifiFragment_to_connectTuyaDeviceFragment;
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
      ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment that = (ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment) object;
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
      // The action id is compared last, after both argument values; getActionId returns one fixed
      // id for this class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Same fold as the args classes, with the action id added last. With nothing set, the result
      // is 31 * 31 * 31 + actionId, which is 29791 plus the id; int overflow wraps silently.
      result = 31 * result + (getWifiName() != null ? getWifiName().hashCode() : 0);
      result = 31 * result + (getWifiPassword() != null ? getWifiPassword().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionConnectDeviceWifiFragmentToConnectTuyaDeviceFragment(actionId=" + getActionId() + "){"
          + "wifiName=" + getWifiName()
          + ", wifiPassword=" + getWifiPassword()
          + "}";
    }
  }
}
