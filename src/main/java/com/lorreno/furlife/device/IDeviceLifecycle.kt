/*
 * Hooks around device creation and destruction, each defaulting to no-op.
 */
package com.lorreno.furlife.device

interface IDeviceLifecycle {
    fun onPreCreate(device: IDevice) {}
    fun onPostCreate(device: IDevice) {}

    fun onPreDestroy(device: IDevice) {}
    fun onPostDestroy(device: IDevice) {}
}
