/*
 * Plain data holder for two feature flags, with no behavior of its own.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

data class SensorStatus(
    val colorAvailable: Boolean, //是否彩光过场
    val voiceAvailable: Boolean, // 是否语音控制
)
