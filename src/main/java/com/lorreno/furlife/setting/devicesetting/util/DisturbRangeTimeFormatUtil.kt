/*
 * Builds and parses the "start - end" text for a daily time range and checks whether the current
 * clock time lies inside such a range. formatDisturbRangeTime produces the text, getTimeRange and
 * getTimeRangePair split it back, and isTimeIntervalBelong compares times of day only.
 */
package com.lorreno.furlife.setting.devicesetting.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.Pair

object DisturbRangeTimeFormatUtil {

    fun formatDisturbRangeTime(startTime: String, endTime: String): String {
        return String.format("%s - %s", startTime, endTime)
    }

    fun getDefaultFormatDisturbRangeTime(): String {
        // Uses the same 19:00 and 08:00 as the fallback in getTimeRange and the dialog's defaults.
        return formatDisturbRangeTime("19:00", "08:00")
    }

    fun getTimeRange(text: String): Pair<String, String> {
        val timeRangeList = text.split(" - ")
        // Text without " - " splits into one element, so index 1 throws and the fallback range is
        // returned.
        return try {
            Pair(timeRangeList[0], timeRangeList[1])
        } catch (e: Exception) {
            e.printStackTrace()
            Pair<String, String>("19:00", "08:00")
        }
    }

    fun getTimeRangePair(text: String): Pair<Pair<Int, Int>, Pair<Int, Int>>? {
        val timeRangeList = text.split(" - ")
        // Any missing part or non-numeric piece throws and null is returned, not defaults; e.g.
        // "7:05 - 23:40" gives ((7, 5), (23, 40)).
        return try {
            val startTimeList = timeRangeList[0].split(":")
            val endTimeList = timeRangeList[1].split(":")

            val startTime = Pair<Int, Int>(startTimeList[0].toInt(), startTimeList[1].toInt())
            val endTime = Pair<Int, Int>(endTimeList[0].toInt(), endTimeList[1].toInt())

            Pair(startTime, endTime)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isTimeIntervalBelong(startTimeStr: String, endTimeStr: String): Boolean {
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        try {
            // Formatting and then reparsing drops the date, so all three Dates fall on the same
            // day and compare as clock times.
            val nowTime = simpleDateFormat.parse(simpleDateFormat.format(Date()))
            val beginTime = simpleDateFormat.parse(startTimeStr)
            val endTime = simpleDateFormat.parse(endTimeStr)

            // An end earlier than the start means the range crosses midnight, e.g. 19:00 to 08:00,
            // so the end moves 24 hours later, and so does a time before the start, e.g. 03:00,
            // which falls in the part after midnight.
            if (endTime.time < beginTime.time) {
                endTime.time += TimeUnit.HOURS.toMillis(24)
                if (nowTime.time < beginTime.time) nowTime.time += TimeUnit.HOURS.toMillis(24)
            }

            // An equal start and end counts as the whole day.
            if (endTime.time == beginTime.time) {
                return true
            }

            // The check is strict, so a current minute equal to the start or end is outside, e.g.
            // 19:00 for 19:00 - 08:00.
            return belongCalendar(nowTime, beginTime, endTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when a time fails to parse.
        return false
    }

    private fun belongCalendar(nowTime: Date, beginTime: Date, endTime: Date): Boolean {
        //设置当前时间
        val date = Calendar.getInstance()
        date.time = nowTime
        //设置开始时间
        val begin = Calendar.getInstance()
        begin.time = beginTime
        //设置结束时间
        val end = Calendar.getInstance()
        end.time = endTime

        //处于开始时间之后，和结束时间之前的判断
        return date.after(begin) && date.before(end)
    }
}
