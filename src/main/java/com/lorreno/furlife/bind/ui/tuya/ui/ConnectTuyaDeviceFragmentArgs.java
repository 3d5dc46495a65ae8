/*
 * Carries the same wifiName and wifiPassword pair as ConnectDeviceWifiFragmentArgs, here for the
 * connect-Tuya-device screen. Both ConnectDeviceWifiFragmentDirections and
 * InputWifiFragmentDirections fill bundles for that screen under these two keys. fromBundle and
 * Builder.build are the two ways in; toBundle, the getters, equals, hashCode and toString all read
 * the one private map.
 */
package com.lorreno.furlife.bind.ui.tuya.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ConnectTuyaDeviceFragmentArgs implements NavArgs {
  /**
   * An entry exists only for an argument actually provided; since each writer throws on null, a
   * stored value is never null.
   */
  private final HashMap arguments = new HashMap();

  private ConnectTuyaDeviceFragmentArgs() {
  }

  private ConnectTuyaDeviceFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ConnectTuyaDeviceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Starts empty and adds each argument only if the bundle contains its key, so a bundle with
    // neither key yields an instance whose getters both return null.
    ConnectTuyaDeviceFragmentArgs __result = new ConnectTuyaDeviceFragmentArgs();
    // Attaches this class's loader before reading so that unparcelling the bundle can find the
    // app's classes.
    bundle.setClassLoader(ConnectTuyaDeviceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("wifiName")) {
      String wifiName;
      wifiName = bundle.getString("wifiName");
      // A key mapped to null is an error here, not an absent argument, and the message names the
      // argument at fault.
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
    // Writes back only the keys present in the map, so an instance read from a bundle without
    // wifiPassword produces a bundle without it too.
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
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ConnectTuyaDeviceFragmentArgs that = (ConnectTuyaDeviceFragmentArgs) object;
    // For each argument, presence is compared first and the value second; an argument missing on
    // both sides passes because both getters return null.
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
    // Example: with wifiName "a" (hash 97) and wifiPassword "b" (hash 98), result = 31 * (31 * 1 +
    // 97) + 98 = 4066.
    result = 31 * result + (getWifiName() != null ? getWifiName().hashCode() : 0);
    result = 31 * result + (getWifiPassword() != null ? getWifiPassword().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ConnectTuyaDeviceFragmentArgs{"
        + "wifiName=" + getWifiName()
        + ", wifiPassword=" + getWifiPassword()
        + "}";
  }

  /**
   * Every argument is optional here, so build() with nothing set gives an empty instance.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(ConnectTuyaDeviceFragmentArgs original) {
      // Copies an existing instance's entries, so edits through this builder leave that instance
      // untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ConnectTuyaDeviceFragmentArgs build() {
      // The constructor copies the map, so setters called on this builder after build() do not
      // reach the instance returned here.
      ConnectTuyaDeviceFragmentArgs result = new ConnectTuyaDeviceFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setWifiName(@NonNull String wifiName) {
      // Refusing null keeps the map's rule that present keys always hold non-null values.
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
