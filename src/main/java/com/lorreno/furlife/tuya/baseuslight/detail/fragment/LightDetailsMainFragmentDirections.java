/*
 * Builds the three navigation actions that leave the main light-details screen. Each is a
 * NavDirections that carries a required deviceId and one optional extra: a scene-mode String, an
 * effect-mode String, or an int index. Their constructors are private, so the static factories are
 * the only way to create them, and each constructor rejects a null deviceId. Setters return the
 * same object so calls can be chained, and getArguments turns the stored map into the Bundle that
 * travels with the id from getActionId. equals and hashCode also fold in that action id.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class LightDetailsMainFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private LightDetailsMainFragmentDirections() {
  }

  /**
   * Returns a new action on each call; setSceneMode can then be chained onto it.
   */
  @NonNull
  public static ActionLightDetailsMainFragmentToLightSceneEdiFragment actionLightDetailsMainFragmentToLightSceneEdiFragment(
      @NonNull String deviceId) {
    return new ActionLightDetailsMainFragmentToLightSceneEdiFragment(deviceId);
  }

  @NonNull
  public static ActionLightDetailsMainFragmentToLightEffectEditFragment actionLightDetailsMainFragmentToLightEffectEditFragment(
      @NonNull String deviceId) {
    return new ActionLightDetailsMainFragmentToLightEffectEditFragment(deviceId);
  }

  /**
   * Returns a new action on each call; index stays unset until setIndex is chained onto it.
   */
  @NonNull
  public static ActionLightDetailsMainFragmentToLightColourEditFragment actionLightDetailsMainFragmentToLightColourEditFragment(
      @NonNull String deviceId) {
    return new ActionLightDetailsMainFragmentToLightColourEditFragment(deviceId);
  }

  public static class ActionLightDetailsMainFragmentToLightSceneEdiFragment implements NavDirections {
    /**
     * Holds only keys that were set: deviceId from construction on, sceneMode only after
     * setSceneMode.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLightDetailsMainFragmentToLightSceneEdiFragment(@NonNull String deviceId) {
      // The @NonNull annotation does not stop a null at run time, so this explicit check throws
      // instead.
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightSceneEdiFragment setSceneMode(@NonNull String sceneMode) {
      // Rejecting null here means getArguments never writes a null sceneMode into the Bundle.
      if (sceneMode == null) {
        throw new IllegalArgumentException("Argument \"sceneMode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sceneMode", sceneMode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightSceneEdiFragment setDeviceId(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each key is copied only if present, so an action without setSceneMode yields a Bundle with
      // deviceId alone.
      Bundle __result = new Bundle();
      if (arguments.containsKey("sceneMode")) {
        String sceneMode = (String) arguments.get("sceneMode");
        __result.putString("sceneMode", sceneMode);
      }
      if (arguments.containsKey("deviceId")) {
        String deviceId = (String) arguments.get("deviceId");
        __result.putString("deviceId", deviceId);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSceneMode() {
      // Reads as empty, like the destination's arguments, when setSceneMode was never called.
      return arguments.containsKey("sceneMode") ? (String) arguments.get("sceneMode") : "";
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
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
      ActionLightDetailsMainFragmentToLightSceneEdiFragment that = (ActionLightDetailsMainFragmentToLightSceneEdiFragment) object;
      // Presence is compared first, so an action that had setSceneMode called and one that did not
      // are unequal even when their getSceneMode results match.
      if (arguments.containsKey("sceneMode") != that.arguments.containsKey("sceneMode")) {
        return false;
      }
      if (getSceneMode() != null ? !getSceneMode().equals(that.getSceneMode()) : that.getSceneMode() != null) {
        return false;
      }
      if (arguments.containsKey("deviceId") != that.arguments.containsKey("deviceId")) {
        return false;
      }
      if (getDeviceId() != null ? !getDeviceId().equals(that.getDeviceId()) : that.getDeviceId() != null) {
        return false;
      }
      // The action id is part of equality, matching its use in hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds sceneMode, deviceId and the action id in the same order equals checks them,
      // multiplying the running result by 31 at each step.
      result = 31 * result + (getSceneMode() != null ? getSceneMode().hashCode() : 0);
      result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLightDetailsMainFragmentToLightSceneEdiFragment(actionId=" + getActionId() + "){"
          + "sceneMode=" + getSceneMode()
          + ", deviceId=" + getDeviceId()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id naming this action in the navigation graph; navigating with this object uses
      // it together with getArguments.
      return R.id.action_lightDetailsMainFragment_to_lightSceneEdiFragment;
    }
  }

  public static class ActionLightDetailsMainFragmentToLightEffectEditFragment implements NavDirections {
    /**
     * Laid out like the scene action, with effectMode as the optional key.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLightDetailsMainFragmentToLightEffectEditFragment(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightEffectEditFragment setEffectMode(
        @NonNull String effectMode) {
      // Rejecting null means the Bundle never carries a null effectMode.
      if (effectMode == null) {
        throw new IllegalArgumentException("Argument \"effectMode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("effectMode", effectMode);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightEffectEditFragment setDeviceId(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // effectMode goes into the Bundle only after setEffectMode; otherwise only deviceId is
      // written.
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

    @SuppressWarnings("unchecked")
    @NonNull
    public String getEffectMode() {
      // Returns null when effectMode was never set; equals and hashCode handle that through their
      // null branches.
      return (String) arguments.get("effectMode");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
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
      ActionLightDetailsMainFragmentToLightEffectEditFragment that = (ActionLightDetailsMainFragmentToLightEffectEditFragment) object;
      // Presence is compared before value; the null branch of the value check covers two actions
      // where neither had setEffectMode called.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A missing effectMode adds 0 here and changes the result only through the later
      // multiplications.
      result = 31 * result + (getEffectMode() != null ? getEffectMode().hashCode() : 0);
      result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLightDetailsMainFragmentToLightEffectEditFragment(actionId=" + getActionId() + "){"
          + "effectMode=" + getEffectMode()
          + ", deviceId=" + getDeviceId()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_lightDetailsMainFragment_to_lightEffectEditFragment;
    }
  }

  public static class ActionLightDetailsMainFragmentToLightColourEditFragment implements NavDirections {
    /**
     * Holds deviceId from construction on, and index only after setIndex, boxed as an Integer.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLightDetailsMainFragmentToLightColourEditFragment(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightColourEditFragment setIndex(int index) {
      // Any int is stored, negatives included; no range is checked.
      this.arguments.put("index", index);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionLightDetailsMainFragmentToLightColourEditFragment setDeviceId(@NonNull String deviceId) {
      if (deviceId == null) {
        throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deviceId", deviceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // index goes into the Bundle as an int only when it was set; otherwise the Bundle lacks the
      // key.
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

    @SuppressWarnings("unchecked")
    public int getIndex() {
      // Without setIndex this is the graph's default, 0.
      return arguments.containsKey("index") ? (int) arguments.get("index") : 0;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
      return (String) arguments.get("deviceId");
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
      ActionLightDetailsMainFragmentToLightColourEditFragment that = (ActionLightDetailsMainFragmentToLightColourEditFragment) object;
      // An action with setIndex(0) and one without setIndex are unequal here, although both report
      // index 0.
      if (arguments.containsKey("index") != that.arguments.containsKey("index")) {
        return false;
      }
      // Evaluated even when neither side has "index"; both then read the default.
      if (getIndex() != that.getIndex()) {
        return false;
      }
      if (arguments.containsKey("deviceId") != that.arguments.containsKey("deviceId")) {
        return false;
      }
      if (getDeviceId() != null ? !getDeviceId().equals(that.getDeviceId()) : that.getDeviceId() != null) {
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
      // Like equals and toString, this reads the default index when "index" is unset.
      result = 31 * result + (getIndex());
      result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
      // The action id is added last: for index 3 and a deviceId hash h, the result is
      // 31*(31*(31+3)+h)+actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Builds the text through getIndex(), so an unset "index" shows as the default.
      return "ActionLightDetailsMainFragmentToLightColourEditFragment(actionId=" + getActionId() + "){"
          + "index=" + getIndex()
          + ", deviceId=" + getDeviceId()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the action leading to the colour-edit screen.
      return R.id.action_lightDetailsMainFragment_to_lightColourEditFragment;
    }
  }
}
