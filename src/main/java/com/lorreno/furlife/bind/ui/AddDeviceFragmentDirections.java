/*
 * Creates the navigation directions for the four ways out of the add-device screen. Two are bare
 * action ids wrapped in ActionOnlyNavDirections. The other two are small builders that hold a
 * "type" string in a private map and turn it into a Bundle when navigation asks for arguments,
 * writing "" if setType was never called. Their equals and hashCode cover the stored type and the
 * action id, so two directions are equal only when they use the same action with the same
 * argument.
 */
package com.lorreno.furlife.bind.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lorreno.furlife.R;

import java.util.HashMap;

/**
 * Directions out of the add-device screen: the Tuya guide and the Wi-Fi input carry nothing, the
 * two bind screens carry the device type key.
 */
public class AddDeviceFragmentDirections {
  /**
   * Private: instances come only from the static factories.
   */
  private AddDeviceFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAddDeviceFragmentToBindTuyaDeviceFragment() {
    return new ActionOnlyNavDirections(R.id.action_addDeviceFragment_to_bindTuyaDeviceFragment);
  }

  @NonNull
  public static ActionAddDeviceFragmentToBindDeviceViaQRFragment actionAddDeviceFragmentToBindDeviceViaQRFragment(
      ) {
    // Returns a fresh direction with no type set; unless setType is called before navigating, the
    // target reads "".
    return new ActionAddDeviceFragmentToBindDeviceViaQRFragment();
  }

  @NonNull
  public static ActionAddDeviceFragmentToBindDeviceFragment actionAddDeviceFragmentToBindDeviceFragment(
      ) {
    return new ActionAddDeviceFragmentToBindDeviceFragment();
  }

  @NonNull
  public static NavDirections actionAddDeviceFragmentToInputWifiFragment() {
    return new ActionOnlyNavDirections(R.id.action_addDeviceFragment_to_inputWifiFragment);
  }

  /**
   * Direction carrying the device type key; unset, the target reads the default "".
   */
  public static class ActionAddDeviceFragmentToBindDeviceViaQRFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionAddDeviceFragmentToBindDeviceViaQRFragment() {
    }

    @NonNull
    public ActionAddDeviceFragmentToBindDeviceViaQRFragment setType(@NonNull String type) {
      // The annotation does not stop a null passed from Java, so it is rejected here, and
      // getArguments never writes a null type.
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("type", type);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Example: after setType("x") the Bundle holds type="x"; with no call it holds type="".
      if (arguments.containsKey("type")) {
        String type = (String) arguments.get("type");
        __result.putString("type", type);
      } else {
        __result.putString("type", "");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_addDeviceFragment_to_bindDeviceViaQRFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getType() {
      // Until setType is called this returns null, while getArguments reports "" for the same
      // state.
      return (String) arguments.get("type");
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
      ActionAddDeviceFragmentToBindDeviceViaQRFragment that = (ActionAddDeviceFragmentToBindDeviceViaQRFragment) object;
      // An unset direction and one set to "" are unequal here, although both produce the same
      // Bundle.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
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
      // Unset and "" both hash as 0 for the type, so both come to 31 * 31 + actionId; equal hashes
      // with unequal objects are allowed.
      result = 31 * result + (getType() != null ? getType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAddDeviceFragmentToBindDeviceViaQRFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + "}";
    }
  }

  /**
   * Direction carrying the device type key; unset, the target reads the default "".
   */
  public static class ActionAddDeviceFragmentToBindDeviceFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionAddDeviceFragmentToBindDeviceFragment() {
    }

    @NonNull
    public ActionAddDeviceFragmentToBindDeviceFragment setType(@NonNull String type) {
      // Same null rule as the QR direction: a null is refused when it is set, not when the Bundle
      // is built.
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("type", type);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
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
    public int getActionId() {
      // This id differs from the QR action's, and equals also compares classes, so the two
      // direction types never compare equal even with the same type.
      return R.id.action_addDeviceFragment_to_bindDeviceFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getType() {
      return (String) arguments.get("type");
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
      ActionAddDeviceFragmentToBindDeviceFragment that = (ActionAddDeviceFragmentToBindDeviceFragment) object;
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) {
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
      result = 31 * result + (getType() != null ? getType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAddDeviceFragmentToBindDeviceFragment(actionId=" + getActionId() + "){"
          + "type=" + getType()
          + "}";
    }
  }
}
