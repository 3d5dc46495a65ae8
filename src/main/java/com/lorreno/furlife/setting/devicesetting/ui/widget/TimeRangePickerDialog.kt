/*
 * Shows two 24-hour time pickers in a bottom sheet, one for the start and one for the end of a
 * range. Callers set timePair before the view is created to seed both pickers. Whenever either
 * picker changes, its new time is joined with the other picker's current time into "HH:mm - HH:mm"
 * text through DisturbRangeTimeFormatUtil, and that text is passed to timeChangedCallback.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import kotlin.Pair

class TimeRangePickerDialog : BottomSheetDialogFragment() {

    /**
     * Start and end as (hour, minute) pairs. It is read only in onViewCreated, so it must be set
     * before the dialog is shown; null falls back to 19:00 and 08:00.
     */
    var timePair: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null
    /**
     * Receives the whole range text, e.g. "22:30 - 07:00", on every picker change; nothing is sent
     * for the initial values.
     */
    var timeChangedCallback: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_time_range_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TimePicker>(R.id.startTimePicker).setIs24HourView(true)
        // Defaults are applied before the listener is attached, so seeding the picker does not
        // invoke timeChangedCallback.
        setDefaultTime(
            requireView().findViewById<TimePicker>(R.id.startTimePicker),
            timePair?.first?.first ?: 19,
            timePair?.first?.second ?: 0
        )
        requireView().findViewById<TimePicker>(R.id.startTimePicker)
            .setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
                override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    val startTime = formatHourOrMinute(hourOfDay) + ":" + formatHourOrMinute(minute)
                    // The end picker is read at the moment of the change, so the text always pairs
                    // the new start with the end as currently shown.
                    val endTime = getFormatTime(requireView().findViewById<TimePicker>(R.id.endTimePicker))
                    val resultStr = DisturbRangeTimeFormatUtil.formatDisturbRangeTime(startTime, endTime)

                    timeChangedCallback?.invoke(resultStr)
                }
            })

        requireView().findViewById<TimePicker>(R.id.endTimePicker).setIs24HourView(true)
        setDefaultTime(
            requireView().findViewById<TimePicker>(R.id.endTimePicker),
            timePair?.second?.first ?: 8,
            timePair?.second?.second ?: 0
        )
        requireView().findViewById<TimePicker>(R.id.endTimePicker)
            .setOnTimeChangedListener(object : TimePicker.OnTimeChangedListener {
                override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    // This mirrors the start listener: the start is read from its picker and the
                    // end comes from the changed values.
                    val startTime = getFormatTime(requireView().findViewById<TimePicker>(R.id.startTimePicker))
                    val endTime = formatHourOrMinute(hourOfDay) + ":" + formatHourOrMinute(minute)
                    val resultStr = DisturbRangeTimeFormatUtil.formatDisturbRangeTime(startTime, endTime)

                    timeChangedCallback?.invoke(resultStr)
                }
            })
    }

    private fun setDefaultTime(
        timePicker: TimePicker,
        defaultHour: Int,
        defaultMin: Int
    ) {
        // TimePicker.hour and minute exist only from API 23; older versions use the deprecated
        // currentHour and currentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.hour = defaultHour
            timePicker.minute = defaultMin
        } else {
            timePicker.currentHour = defaultHour
            timePicker.currentMinute = defaultMin
        }
    }

    private fun getFormatTime(timePicker: TimePicker): String {
        // Uses the same API 23 split as setDefaultTime, but reads the values instead of writing
        // them.
        val currentTime = if (Build.VERSION.SDK_INT >= 23) {
            Pair<Int, Int>(timePicker.hour, timePicker.minute)
        } else {
            Pair<Int, Int>(timePicker.currentHour, timePicker.currentMinute)
        }
        return formatHourOrMinute(currentTime.first) + ":" + formatHourOrMinute(currentTime.second)
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07" while 15 stays "15", so the times match the HH:mm
     * shape that getTimeRangePair parses.
     */
    private fun formatHourOrMinute(hourOrMinute: Int): String {
        return if (hourOrMinute < 10) {
            "0$hourOrMinute"
        } else hourOrMinute.toString()
    }

}
