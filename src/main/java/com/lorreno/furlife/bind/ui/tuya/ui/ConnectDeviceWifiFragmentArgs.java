/*
 * Holds the wifiName and wifiPassword arguments for the connect-device-Wi-Fi screen as string
 * entries in one private map. fromBundle reads them from an incoming Bundle and toBundle writes
 * them back under the same keys, while the nested Builder assembles an instance in code. equals,
 * hashCode and toString all read through the getters, so an argument that was never supplied reads
 * as null everywhere.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ConnectDeviceWifiFragmentArgs implements NavArgs {
  /**
   * A key is present only when its argument was supplied, and its value is never null because
   * every writer rejects null first.
   */
  private final HashMap arguments = new HashMap();

  private ConnectDeviceWifiFragmentArgs() {
  }

  private ConnectDeviceWifiFragmentArgs(HashMap argumentsMap) {
    // putAll copies the builder's entries into this instance's own map, so later builder changes
    // do not reach an instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ConnectDeviceWifiFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ConnectDeviceWifiFragmentArgs __result = new ConnectDeviceWifiFragmentArgs();
    // Sets this class's loader on the bundle before any read, so values it unparcels resolve
    // against the app's classes.
    bundle.setClassLoader(ConnectDeviceWifiFragmentArgs.class.getClassLoader());
    // A missing key is skipped and stays absent; a key that is present must hold a non-null
    // string, or the call throws.
    if (bundle.containsKey("wifiName")) {
      String wifiName;
      wifiName = bundle.getString("wifiName");
      if (wifiName == null) {
        throw new IllegalArgumentException("Argument \"wifiName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("wifiName", wifiName);
    }
    if (bundle.containsKey("wifiPassword")) {
      String wifiPassword;
      wifiPassword = bundle.getString("wifiPassword");
      if (wifiPassword == null) {
        throw new IllegalArgumentException("Argument \"wifiPassword\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("wifiPassword", wifiPassword);
    }
    return __result;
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

  @SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType"})
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only supplied arguments are written, so a round trip through fromBundle gives an equal
    // instance with the same keys present.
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
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    // Equal when each argument is either absent in both or present in both with equal strings;
    // when an argument is absent on both sides, both getters read null and the check passes.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ConnectDeviceWifiFragmentArgs that = (ConnectDeviceWifiFragmentArgs) object;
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the two string hashes in order with multiplier 31, using 0 for an absent argument.
    // With neither supplied: 31 * (31 * 1 + 0) + 0 = 961. With only wifiName "a" (hash 97): 31 *
    // (31 + 97) + 0 = 3968.
    result = 31 * result + (getWifiName() != null ? getWifiName().hashCode() : 0);
    result = 31 * result + (getWifiPassword() != null ? getWifiPassword().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ConnectDeviceWifiFragmentArgs{"
        + "wifiName=" + getWifiName()
        + ", wifiPassword=" + getWifiPassword()
        + "}";
  }

  /**
   * Collects arguments before creating an instance; no argument is required, so build() succeeds
   * even with none set.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(ConnectDeviceWifiFragmentArgs original) {
      // Starts from a copy of an existing instance's arguments, so a caller can change one value
      // and build a new instance while the original stays as it was.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectDeviceWifiFragmentArgs build() {
      ConnectDeviceWifiFragmentArgs result = new ConnectDeviceWifiFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setWifiName(@NonNull String wifiName) {
      // Rejects null at once so the map never holds a null value, which keeps containsKey meaning
      // the argument was really supplied.
      if (wifiName == null) {
        throw new IllegalArgumentException("Argument \"wifiName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiName", wifiName);
      return this;
    }

    @NonNull
    public Builder setWifiPassword(@NonNull String wifiPassword) {
      if (wifiPassword == null) {
        throw new IllegalArgumentException("Argument \"wifiPassword\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("wifiPassword", wifiPassword);
      return this;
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
  }
}
