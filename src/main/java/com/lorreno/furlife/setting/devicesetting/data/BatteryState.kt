/*
 * Battery state labels plus level thresholds: -1 means unreadable, and the gates step down 20, 10,
 * 5 from normal to operable.
 */
package com.lorreno.furlife.setting.devicesetting.data

enum class BatteryState(val statDesc :String) {
    NORMAL("NORMAL"),
    MIDDLE("MIDDLE"),
    LOW("LOW BATTERY");
}

//无法读取电量
const val BATTERY_NOT_READ = -1

//正常电量，大于此电量为正常电量
const val BATTERY_NORMAL_GATE = 20

//低电量，大于此电量为电量较低
const val BATTERY_LOW_GATE = 10

//底线电量，大于此电量为可操作手表电量
const val BATTERY_OPERATE_GATE = 5
