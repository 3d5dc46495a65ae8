/*
 * Decides whether an SSID, already stripped of quotes, is the watched network.
 */
package com.lorreno.furlife.util.wifi

interface IWifiMatcher {
    fun isMatch(newSSID: String): Boolean
}
