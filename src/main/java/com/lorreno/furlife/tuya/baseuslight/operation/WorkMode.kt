package com.lorreno.furlife.tuya.baseuslight.operation

// Mode strings are sent to the device as-is
enum class WorkMode(val workModeStr: String) {
    ModeColor("Color"),
    Music("Music"),
    Scene("Scene"),
    /**
     * "Nomal" must stay spelled this way, since the string is sent unchanged.
     */
    Normal("Nomal")
}
