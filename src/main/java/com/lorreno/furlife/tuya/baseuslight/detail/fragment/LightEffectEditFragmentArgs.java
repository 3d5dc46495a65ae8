/*
 * Holds the arguments for the effect-edit screen: an optional String "effectMode" and a required
 * String "deviceId", both kept in an untyped HashMap under their Bundle keys. fromBundle accepts a
 * Bundle without effectMode, but throws IllegalArgumentException when either key holds null or
 * deviceId is missing. toBundle writes back only the keys present. The nested Builder starts from
 * a deviceId or from a copy of an existing instance, its setters reject null, and build() copies
 * its map into a new instance.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LightEffectEditFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private LightEffectEditFragmentArgs() {
  }

  /**
   * Copies the entries, so the instance does not share the Builder's map.
   */
  private LightEffectEditFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LightEffectEditFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LightEffectEditFragmentArgs __result = new LightEffectEditFragmentArgs();
    // Set before any value is read, so the Bundle unpacks values with this class's loader.
    bundle.setClassLoader(LightEffectEditFragmentArgs.class.getClassLoader());
    // effectMode may be absent, but a key that is present and holds null is still rejected.
    if (bundle.containsKey("effectMode")) {
      String effectMode;
      effectMode = bundle.getString("effectMode");
      if (effectMode == null) {
        throw new IllegalArgumentException("Argument \"effectMode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("effectMode", effectMode);
    }
    // deviceId is checked last, so a Bundle with a null effectMode fails on effectMode before
    // deviceId is looked at.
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
  public String getEffectMode() {
    // Returns null when the Bundle had no effectMode, since no default is stored.
    return (String) arguments.get("effectMode");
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
    // An absent effectMode stays absent here, so fromBundle(toBundle()) yields an equal instance.
    if (arguments.containsKey("effectMode")) {
      String effectMode = (String) arguments.get("effectMode");
      __result.putString("effectMode", effectMode);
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
    LightEffectEditFragmentArgs that = (LightEffectEditFragmentArgs) object;
    // Presence is compared first, so an instance with effectMode and one without it are unequal.
    if (arguments.containsKey("effectMode") != that.arguments.containsKey("effectMode")) {
      return false;
    }
    if (getEffectMode() != null ? !getEffectMode().equals(that.getEffectMode()) : that.getEffectMode() != null) {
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
    // With effectMode absent the first step adds 0, so the result is 31*31 plus the deviceId hash:
    // 961+97 = 1058 for a deviceId of "a".
    result = 31 * result + (getEffectMode() != null ? getEffectMode().hashCode() : 0);
    result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LightEffectEditFragmentArgs{"
        + "effectMode=" + getEffectMode()
        + ", deviceId=" + getDeviceId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries of original, so edits made through this Builder leave original unchanged.
     */
    public Builder(LightEffectEditFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with deviceId only; effectMode is added by setEffectMode.
     */
    public Builder(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @NonNull
    public LightEffectEditFragmentArgs build() {
      LightEffectEditFragmentArgs result = new LightEffectEditFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setEffectMode(@NonNull String effectMode) {
      // Rejected here, so build() never yields an instance whose effectMode key is present but
      // null.
      if (effectMode == null) {
        throw new IllegalArgumentException("Argument \"effectMode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("effectMode", effectMode);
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
    @NonNull
    public String getEffectMode() {
      return (String) arguments.get("effectMode");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
    }
  }
}
