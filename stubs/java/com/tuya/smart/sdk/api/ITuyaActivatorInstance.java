// Stand-in for the Tuya SDK's pairing entry point (not served): only the members this app calls.
package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;

public interface ITuyaActivatorInstance {
    ITuyaActivator newActivator(ActivatorBuilder builder);

    /** Gives a new pairing token bound to the home. */
    void getActivatorToken(long homeId, ITuyaActivatorGetToken callback);
}
