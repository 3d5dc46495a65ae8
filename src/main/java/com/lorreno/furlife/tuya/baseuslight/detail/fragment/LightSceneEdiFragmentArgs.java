/*
 * Holds the navigation arguments for the scene edit screen in one untyped map keyed by argument
 * name: deviceId is required and sceneMode is optional. Instances come from fromBundle, which
 * validates a bundle received by the destination, or from Builder, which a caller fills in before
 * toBundle turns the result back into a bundle. Each constructor copies the map it is given, so a
 * built instance does not change when its Builder is changed later.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LightSceneEdiFragmentArgs implements NavArgs {
    /**
     * Only String values are ever put here, which keeps the unchecked casts in the getters valid.
     */
    private final HashMap arguments;

    @SuppressWarnings("unchecked")
    private LightSceneEdiFragmentArgs() {
        arguments = new HashMap();
    }

    @SuppressWarnings("unchecked")
    private LightSceneEdiFragmentArgs(HashMap argumentsMap) {
        arguments = new HashMap();
        arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static LightSceneEdiFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LightSceneEdiFragmentArgs __result = new LightSceneEdiFragmentArgs();
        // Sets the loader the bundle uses when unparcelling its values, before any of them is
        // read.
        bundle.setClassLoader(LightSceneEdiFragmentArgs.class.getClassLoader());
        // sceneMode may be absent, but a present key must hold a non-null value; a key mapped to
        // null throws rather than being treated as missing.
        if (bundle.containsKey("sceneMode")) {
            String sceneMode;
            sceneMode = bundle.getString("sceneMode");
            if (sceneMode == null) {
                throw new IllegalArgumentException("Argument \"sceneMode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("sceneMode", sceneMode);
        }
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
    public String getSceneMode() {
        // An absent sceneMode reads as empty, which matches no scene.
        return arguments.containsKey("sceneMode") ? (String) arguments.get("sceneMode") : "";
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDeviceId() {
        // Instances made by fromBundle or by either Builder path always hold deviceId, so this
        // lookup does not meet a missing key.
        return (String) arguments.get("deviceId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Absent keys are left out of the bundle rather than written as empty values, so
        // fromBundle on the result sees the same keys.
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

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LightSceneEdiFragmentArgs that = (LightSceneEdiFragmentArgs) object;
        // Key presence is compared before values because getSceneMode turns a missing sceneMode
        // into an empty string: an instance without the key and one with an explicit empty string
        // read alike but are not equal.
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
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Computes 31 * (31 + hash(sceneMode)) + hash(deviceId); with sceneMode empty, whose hash
        // is 0, the result is 961 + hash(deviceId). The absent and explicit-empty cases therefore
        // share a hash, which equals permits.
        result = 31 * result + (getSceneMode() != null ? getSceneMode().hashCode() : 0);
        result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LightSceneEdiFragmentArgs{"
                + "sceneMode=" + getSceneMode()
                + ", deviceId=" + getDeviceId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments;

        @SuppressWarnings("unchecked")
        public Builder(LightSceneEdiFragmentArgs original) {
            arguments = new HashMap();
            arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String deviceId) {
            arguments = new HashMap();
            if (deviceId == null) {
                throw new IllegalArgumentException("Argument \"deviceId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("deviceId", deviceId);
        }

        @NonNull
        public LightSceneEdiFragmentArgs build() {
            LightSceneEdiFragmentArgs result = new LightSceneEdiFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setSceneMode(@NonNull String sceneMode) {
            if (sceneMode == null) {
                throw new IllegalArgumentException("Argument \"sceneMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("sceneMode", sceneMode);
            return this;
        }

        @SuppressWarnings("unchecked")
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
        public String getSceneMode() {
            return arguments.containsKey("sceneMode") ? (String) arguments.get("sceneMode") : "";
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getDeviceId() {
            return (String) arguments.get("deviceId");
        }
    }
}
