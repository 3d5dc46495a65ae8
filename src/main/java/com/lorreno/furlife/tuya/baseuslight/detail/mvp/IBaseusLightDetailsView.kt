/*
 * Render callbacks. The presenter calls the state renderers on the main thread and
 * renderDeviceName once per onStart.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.mvp

interface IBaseusLightDetailsView {

    fun renderConnectStatus(connected: Boolean)

    fun renderLightStatus(isOpen: Boolean)

    fun renderLightBrightness(brightness: Int)

    fun renderDeviceName(deviceName: String)
}
