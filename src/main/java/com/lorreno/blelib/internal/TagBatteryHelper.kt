/*
 * Sends a battery request through the BLE handler and parses hex replies into left and right
 * battery levels, publishing them on a BehaviorSubject so late subscribers still get the latest
 * pair; resetBattery publishes -1 for both sides.
 */
package com.lorreno.blelib.internal

import com.lorreno.blelib.facade.IHeadsetTagBLE
import io.reactivex.subjects.BehaviorSubject
import java.util.regex.Pattern

internal class TagBatteryHelper (
    private val bleHandler: MyBleHandler
) {

    companion object {
        private const val TAG_BATTERY_PATTERN = "AA02([0-9|a-z|A-Z]{2})00([0-9|a-z|A-Z]{2})01"
        private const val respPrefix = "AA02"
    }

    private val pattern = Pattern.compile(TAG_BATTERY_PATTERN)
    val batteryStream = BehaviorSubject.create<IHeadsetTagBLE.TagBattery>()

    fun sendRequest() {
        bleHandler.writeThenEnqueue(REQUEST_BATTERY_VALUE)
    }

    fun processResponse(dataStr: String) {
        // The prefix check ignores case, but the pattern itself needs an uppercase "AA02" to
        // match.
        if (dataStr.startsWith(respPrefix, true)) {
            val matcher = pattern.matcher(dataStr)
            if (matcher.find()) {
                if (matcher.groupCount() == 2) {
                    // Each group holds two hex digits, so "AA020A001401" gives left 10 and right
                    // 20.
                    val lBatteryValue = matcher.group(1).toInt(16)
                    val rBatteryValue = matcher.group(2).toInt(16)
                    batteryStream.onNext(IHeadsetTagBLE.TagBattery(lBatteryValue, rBatteryValue))
                }
            }
        }
    }

    fun resetBattery() {
        batteryStream.onNext(IHeadsetTagBLE.TagBattery(-1, -1))
    }
}
