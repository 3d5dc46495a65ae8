package com.lorreno.furlife.setting.devicesetting.data

enum class BatteryState(val statDesc :String) {
    NORMAL("NORMAL"),
    MIDDLE("MIDDLE"),
    /**
     * For LOW, statDesc differs from name, so name is not the display text.
     */
    LOW("LOW BATTERY");
}
