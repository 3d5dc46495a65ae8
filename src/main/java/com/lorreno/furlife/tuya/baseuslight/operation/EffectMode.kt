/*
 * Effect modes, each with the two-hex-digit code that leads an effect data point value.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

enum class EffectMode(val modeValue: String) {

    ColorSensor("01"),

    VoiceSensor("02"),

    SingleColor("04"),

    ForceTwinkle("05"),

    Leap("06"),

    Fluxay("07"),

    Breath("08"),

    FadeUp("09"),

    FadeDown("0a")
}
