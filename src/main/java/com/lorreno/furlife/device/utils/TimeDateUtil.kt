/*
 * Turns epoch-millisecond timestamps into display text and back. Past times under a day old read
 * as hours and minutes ago, and other times as a date in the device's 12- or 24-hour style. A
 * fixed pattern with a zone offset converts timestamps to strings and back, with 0 standing for no
 * time.
 */
package com.lorreno.furlife.device.utils

import android.annotation.SuppressLint
import android.text.format.DateFormat
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 显示绝对时间或相对时间
 */
fun getAbsoluteOrRelativeTime(timeAt: Long): String {
    val diff = System.currentTimeMillis() - timeAt
    // A time of 0 gives an empty string. A future time, or one a day or more old, shows as a date,
    // so only the last 24 hours read as relative.
    return if (timeAt == 0L) "" else if (diff < 0) getAbsoluteTime(timeAt) else if (diff >= TimeUnit.DAYS.toMillis(1)) {
        getAbsoluteTime(timeAt)
    } else getRelativeTime(diff)
}

private fun getRelativeTime(diff: Long): String {
    val hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS).toInt()
    // Minutes come from what is left after whole hours, and seconds are dropped: 3,930,000 ms
    // gives 1 hour and 5 minutes.
    val minutes = TimeUnit.MINUTES.convert(
        diff - TimeUnit.HOURS.toMillis(hours.toLong()),
        TimeUnit.MILLISECONDS
    ).toInt()
    // Both being zero means less than a minute has passed.
    return if (hours + minutes == 0) {
        getString(R.string.just_now)
    } else String.format(
        Locale.getDefault(), getString(R.string.time_ago),
        if (hours == 0) "" else "${PluralWord.convert("hour", "hours", hours)} ",
        if (minutes == 0) "" else "${PluralWord.convert("minute", "minutes", minutes)} "
    )
}

@SuppressLint("SimpleDateFormat")
private val _24H_FORMATTER = SimpleDateFormat("HH: mm MMM d yyyy")

@SuppressLint("SimpleDateFormat")
private val _12H_FORMATTER = SimpleDateFormat("hh: mm a MMM d yyyy")
fun getAbsoluteTime(time: Long): String {
    // Follows the device's 12- or 24-hour setting, read again on each call.
    return if (DateFormat.is24HourFormat(HFApp.applicationContext())) {
        _24H_FORMATTER.format(Date(time))
    } else {
        _12H_FORMATTER.format(Date(time))
    }
}

@SuppressLint("SimpleDateFormat")
private val STANDARD_FORMATTER = SimpleDateFormat("yyyy-MM-dd HH:mm")
fun getStandardTime(time: Long): String {
    return if (time == 0L) "" else STANDARD_FORMATTER.format(Date(time))
}

fun reverseTimeToString(timeLong: Long): String {
    return if (timeLong == 0L) " " else TIME_STR_FORMATTER.format(Date(timeLong))
}

@SuppressLint("SimpleDateFormat")
private val TIME_STR_FORMATTER = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
fun reverseTimeToLong(timeStr: String): Long {
    var dest: Date
    try {
        if (timeStr.isEmpty()){
            return 0
        }
        // Empty or unparseable text yields 0, the same value reverseTimeToString treats as no
        // time.
        dest = TIME_STR_FORMATTER.parse(timeStr)
    } catch (e: ParseException) {
        return 0
    }
    return dest.time
}
