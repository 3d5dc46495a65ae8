/*
 * Reads the sensor flags from the settings data point 103.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

import com.alibaba.fastjson.JSONObject

class ReadSettingsOp {

    companion object {

        private const val SENSOR_ENABLED = "01"

        /**
         * Characters 6–7 hold the voice sensor flag and 8–9 the brightness sensor flag; "01" means
         * enabled. The brightness flag fills colorAvailable.
         */
        fun parseSensorStatus(dp: JSONObject): SensorStatus = dp.getString("103").run {
            val voiceSensorEnabled = substring(6..7) == SENSOR_ENABLED
            val brightSensorEnabled = substring(8..9) == SENSOR_ENABLED
            SensorStatus(colorAvailable = brightSensorEnabled, voiceAvailable = voiceSensorEnabled)
        }
    }
}
