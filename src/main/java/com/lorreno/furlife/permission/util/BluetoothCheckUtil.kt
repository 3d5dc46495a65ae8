/*
 * Reports whether the Bluetooth adapter is on and opens the system Bluetooth settings, using the
 * application context from HFApp.
 */
package com.lorreno.furlife.permission.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

import com.lorreno.furlife.HFApp

object BluetoothCheckUtil {

    fun checkBluetoothIsOpen(): Boolean {
        val adapter = getAdapter()
        if (adapter != null) {
            val state = adapter.state
            // A radio that is still turning on counts as open, so callers need not wait for
            // STATE_ON.
            return (BluetoothAdapter.STATE_ON == state) || (BluetoothAdapter.STATE_TURNING_ON == state)
        }
        // A null adapter, as on hardware without Bluetooth, is reported as closed.
        return false
    }

    private fun getAdapter(): BluetoothAdapter? {
        val bluetoothManager = HFApp.applicationContext()
            .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter
    }

    /**
     * 进入蓝牙设置界面
     */
    fun openBluetoothSetting() {
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        HFApp.applicationContext().startActivity(intent)
    }
}
