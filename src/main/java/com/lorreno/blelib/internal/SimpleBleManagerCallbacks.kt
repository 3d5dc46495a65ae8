/*
 * Gives each BleManagerCallbacks method here an empty body, so a subclass overrides only the
 * events it cares about. KeyFinderBLEImpl overrides the connect, ready, disconnect and link-loss
 * events to publish connection status.
 */
package com.lorreno.blelib.internal

import android.bluetooth.BluetoothDevice

import no.nordicsemi.android.ble.BleManagerCallbacks

internal open class SimpleBleManagerCallbacks : BleManagerCallbacks {
    override fun onDeviceConnecting(device: BluetoothDevice) {
    }

    override fun onDeviceConnected(device: BluetoothDevice) {
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
    }

    override fun onDeviceDisconnected(device: BluetoothDevice) {
    }

    override fun onLinkLossOccurred(device: BluetoothDevice) {
    }

    override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
    }

    override fun onDeviceReady(device: BluetoothDevice) {
    }

    override fun onBondingRequired(device: BluetoothDevice) {
    }

    override fun onBonded(device: BluetoothDevice) {
    }

    override fun onBondingFailed(device: BluetoothDevice) {
    }

    /**
     * Errors reported here are dropped unless a subclass overrides this method.
     */
    override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
    }

    override fun onDeviceNotSupported(device: BluetoothDevice) {
    }
}
