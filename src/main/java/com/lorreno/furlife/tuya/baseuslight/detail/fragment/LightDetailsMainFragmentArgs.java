/*
 * Carries the single required String argument "deviceId" for the main light-details screen, held
 * in an untyped HashMap under the same key the Bundle uses. fromBundle throws
 * IllegalArgumentException when the key is missing or maps to null, so any instance it returns has
 * a non-null deviceId. toBundle writes the value back under the same key. The nested Builder makes
 * an instance from a deviceId or from an existing instance by copying map entries.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LightDetailsMainFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private LightDetailsMainFragmentArgs() {
  }

  /**
   * Copies the Builder's entries, so later Builder changes do not reach this instance.
   */
  private LightDetailsMainFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LightDetailsMainFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LightDetailsMainFragmentArgs __result = new LightDetailsMainFragmentArgs();
    // Set before reading, so values in the Bundle are unpacked with this class's loader.
    bundle.setClassLoader(LightDetailsMainFragmentArgs.class.getClassLoader());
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
  @NonNull
  public String getDeviceId() {
    return (String) arguments.get("deviceId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes deviceId only if present; an instance from fromBundle or from the String Builder
    // always has it.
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
    LightDetailsMainFragmentArgs that = (LightDetailsMainFragmentArgs) object;
    // Presence is checked before value, so a missing key and a present one compare unequal.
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
    // For a deviceId of "a", whose hash is 97, the result is 31*1+97 = 128.
    result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LightDetailsMainFragmentArgs{"
        + "deviceId=" + getDeviceId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Takes the entries of original, so the Builder can change deviceId without changing original.
     */
    public Builder(LightDetailsMainFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @NonNull
    public LightDetailsMainFragmentArgs build() {
      LightDetailsMainFragmentArgs result = new LightDetailsMainFragmentArgs(arguments);
      return result;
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
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
    }
  }
}
