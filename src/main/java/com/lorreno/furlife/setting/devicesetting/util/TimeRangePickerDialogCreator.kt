/*
 * Builds or recovers a TimeRangePickerDialog and sets it up before the caller shows it. When
 * restoring state, the dialog kept under the tag is reused, or a new one is made if none is found.
 */
package com.lorreno.furlife.setting.devicesetting.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorreno.furlife.setting.devicesetting.ui.widget.TimeRangePickerDialog

object TimeRangePickerDialogCreator {

    fun createTimeRangePickerDialog(
        fragment: Fragment,
        savedInstanceState: Bundle?,
        tag: String,
        timeChangedCallback: (String) -> Unit
    ): TimeRangePickerDialog {
        // Reuse the dialog restored by the fragment manager after a configuration change
        val dialog = if (savedInstanceState != null) {
            fragment.childFragmentManager.findFragmentByTag(tag) as TimeRangePickerDialog?
                ?: TimeRangePickerDialog()
        } else {
            TimeRangePickerDialog()
        }
        // Both the callback and timePair are reassigned on every call, including for a restored
        // dialog.
        dialog.timeChangedCallback = {
            timeChangedCallback(it)
        }
        dialog.timePair = DisturbRangeTimeFormatUtil.getTimeRangePair(DisturbRangeTimeFormatUtil.getDefaultFormatDisturbRangeTime())
        return dialog
    }
}
