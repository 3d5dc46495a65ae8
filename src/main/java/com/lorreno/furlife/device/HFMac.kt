package com.lorreno.furlife.device

import com.lorreno.blelib.AndroidMac
import com.lorreno.blelib.FLMac
import com.lorreno.blelib.PureMac

/**
 * The app's name for a MAC in Android form (AA:BB:CC:DD:EE:FF); the forms are blelib's.
 */
class HFMac(mac: String) : FLMac by AndroidMac(mac) {

    /**
     * Holds no state. recoverMac only converts blelib's pure form into the Android form.
     */
    companion object {
        /**
         * aabbccddeeff => AA:BB:CC:DD:EE:FF
         */
        fun recoverMac(pureMac: String): String = PureMac(pureMac).toAndroidMac()
    }
}
