// Stand-in for the Tuya SDK's local dp cache (not served): only the members the Java files call,
// plus clear() for the in-memory cloud's reset.
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DpCache {
    /** Dps last sent to each device, merged. */
    private static final Map<String, JSONObject> REQUESTED = new HashMap<>();
    /** Dps each device last reported, merged. */
    private static final Map<String, JSONObject> REPORTED = new HashMap<>();

    /** Merges the dps JSON into the device's cache: the requested one when requested, else the reported one. */
    public static synchronized void saveDps(String devId, String dps, boolean requested) {
        JSONObject parsed;
        try {
            parsed = JSON.parseObject(dps);
        } catch (RuntimeException e) {
            return;
        }
        if (devId == null || parsed == null) {
            return;
        }
        Map<String, JSONObject> cache = requested ? REQUESTED : REPORTED;
        JSONObject current = cache.get(devId);
        if (current == null) {
            current = new JSONObject();
            cache.put(devId, current);
        }
        current.putAll(parsed);
    }

    public static synchronized void clear() {
        REQUESTED.clear();
        REPORTED.clear();
    }
}
