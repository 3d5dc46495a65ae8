// Stand-in for the Tuya SDK's BLE scan types (not served): only the type this app uses.
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
