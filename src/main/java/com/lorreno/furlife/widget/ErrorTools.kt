/*
 * Reports a caught throwable to CrashReport and shows its text in an alert dialog with only an OK
 * button.
 */
package com.lorreno.furlife.widget

import android.app.Activity
import androidx.fragment.app.Fragment
import com.lorreno.furlife.R
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.alert

fun Fragment.alertError(throwable: Throwable) {
    // If the fragment is detached and activity is null, nothing is reported or shown.
    activity?.alertError(throwable)
}

fun Activity.alertError(throwable: Throwable) {
    CrashReport.postCatchedException(throwable)
    alert {
        titleResource = R.string.error_tools_title
        message = throwable.toString()
        positiveButton(android.R.string.ok) { }
    }.show()
}
