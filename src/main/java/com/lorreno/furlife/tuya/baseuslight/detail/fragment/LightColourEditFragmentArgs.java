/*
 * Holds the navigation arguments for the colour-edit screen: an optional int under "index" and a
 * required String under "deviceId", kept in one untyped HashMap under the same keys the Bundle
 * uses. fromBundle reads a Bundle into that map and throws IllegalArgumentException when deviceId
 * is missing or null. toBundle writes back only the keys present, so an absent index stays absent.
 * The nested Builder starts from a deviceId or from an existing instance, and build() copies its
 * map into a new instance, so later Builder changes never reach instances already built.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LightColourEditFragmentArgs implements NavArgs {
  /**
   * An entry exists only if it was read or set, and toBundle and equals test that with
   * containsKey.
   */
  private final HashMap arguments = new HashMap();

  private LightColourEditFragmentArgs() {
  }

  /**
   * Copies the entries so this instance and the Builder that built it keep separate maps.
   */
  private LightColourEditFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LightColourEditFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LightColourEditFragmentArgs __result = new LightColourEditFragmentArgs();
    // Set before any value is read, so parcelled values are unpacked with this class's loader.
    bundle.setClassLoader(LightColourEditFragmentArgs.class.getClassLoader());
    // index is optional: when the Bundle lacks it, no entry is put and toBundle later leaves it
    // out too.
    if (bundle.containsKey("index")) {
      int index;
      index = bundle.getInt("index");
      __result.arguments.put("index", index);
    }
    // deviceId is required and must be non-null; either failure throws before an instance is
    // returned.
    if (bundle.containsKey("deviceId")) {
      String deviceId;
      deviceId = bundle.getString("deviceId");
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("deviceId", deviceId);
    } else {
      throw new IllegalArgumentException("Required argument \"deviceId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getIndex() {
    // The map holds the int boxed as an Integer, and the cast unboxes it.
    return (int) arguments.get("index");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getDeviceId() {
    return (String) arguments.get("deviceId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("index")) {
      int index = (int) arguments.get("index");
      __result.putInt("index", index);
    }
    if (arguments.containsKey("deviceId")) {
      String deviceId = (String) arguments.get("deviceId");
      __result.putString("deviceId", deviceId);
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
    LightColourEditFragmentArgs that = (LightColourEditFragmentArgs) object;
    // Presence of each key is compared before its value, so if one side has a key the other lacks,
    // the two are unequal.
    if (arguments.containsKey("index") != that.arguments.containsKey("index")) {
      return false;
    }
    if (getIndex() != that.getIndex()) {
      return false;
    }
    if (arguments.containsKey("deviceId") != that.arguments.containsKey("deviceId")) {
      return false;
    }
    if (getDeviceId() != null ? !getDeviceId().equals(that.getDeviceId()) : that.getDeviceId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the same fields that equals compares, multiplying by 31 each step: index 2 with a null
    // deviceId gives 31*(31*1+2)+0 = 1023.
    result = 31 * result + (getIndex());
    result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LightColourEditFragmentArgs{"
        + "index=" + getIndex()
        + ", deviceId=" + getDeviceId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries of original, so edits made through this Builder leave original unchanged.
     */
    public Builder(LightColourEditFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with deviceId only; index stays absent until setIndex is called.
     */
    public Builder(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @NonNull
    public LightColourEditFragmentArgs build() {
      LightColourEditFragmentArgs result = new LightColourEditFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setIndex(int index) {
      this.arguments.put("index", index);
      return this;
    }

    @NonNull
    public Builder setDeviceId(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getIndex() {
      return (int) arguments.get("index");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
    }
  }
}
