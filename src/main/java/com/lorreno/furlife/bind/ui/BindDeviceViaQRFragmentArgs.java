/*
 * Carries the single string argument "type" between a Bundle and a typed object for a navigation
 * destination. fromBundle reads a Bundle into a fresh instance, toBundle writes it back, and the
 * nested Builder assembles one from code. All three keep the value in an untyped HashMap under the
 * key "type". A null value is refused both when reading a Bundle and when setting it on the
 * Builder, so a stored value is never null.
 */
package com.lorreno.furlife.bind.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed view of the "type" argument (a DeviceType key); absent, it reads as "".
 */
public class BindDeviceViaQRFragmentArgs implements NavArgs {
  /**
   * Holds at most one entry, "type", and the casts in the getters rely on its value being a
   * String.
   */
  private final HashMap arguments = new HashMap();

  private BindDeviceViaQRFragmentArgs() {
  }

  /**
   * Copies the entries, so later changes to a Builder do not reach an instance that is already
   * built.
   */
  private BindDeviceViaQRFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BindDeviceViaQRFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BindDeviceViaQRFragmentArgs __result = new BindDeviceViaQRFragmentArgs();
    bundle.setClassLoader(BindDeviceViaQRFragmentArgs.class.getClassLoader());
    // A Bundle without the key still yields "type" set to "". A key that is present but holds a
    // null string throws IllegalArgumentException.
    if (bundle.containsKey("type")) {
      String type;
      type = bundle.getString("type");
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("type", type);
    } else {
      __result.arguments.put("type", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getType() {
    return (String) arguments.get("type");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("type")) {
      String type = (String) arguments.get("type");
      __result.putString("type", type);
    } else {
      __result.putString("type", "");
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
    BindDeviceViaQRFragmentArgs that = (BindDeviceViaQRFragmentArgs) object;
    if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
      return false;
    }
    // Compares the values with equals and tolerates null on either side, so two instances built
    // without a type compare equal.
    if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Stays in step with equals: the hash depends only on the type value, and 0 stands for null.
    result = 31 * result + (getType() != null ? getType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BindDeviceViaQRFragmentArgs{"
        + "type=" + getType()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Starts from a copy of an existing instance's entries, so setType can replace just that one
     * value.
     */
    public Builder(BindDeviceViaQRFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public BindDeviceViaQRFragmentArgs build() {
      BindDeviceViaQRFragmentArgs result = new BindDeviceViaQRFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setType(@NonNull String type) {
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("type", type);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getType() {
      return (String) arguments.get("type");
    }
  }
}
