// Stand-in for the Tuya SDK's local dp cache (not served): only the member the Java files call.
package com.tuya.sdk.bluetooth;

public class DpCache {

    /** Nothing in this app reads the cache back, so the stand-in keeps nothing. */
    public static void saveDps(String devId, String dps, boolean requested) {
    }
}
