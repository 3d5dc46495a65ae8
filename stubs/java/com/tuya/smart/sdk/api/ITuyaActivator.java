// Stand-in for the Tuya SDK's running pairing (not served): only the members this app calls.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    /** Cancels the pairing if it has not completed yet; no callback follows. */
    void stop();

    void onDestroy();
}
