package com.lorreno.furlife.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {

    /**
     * Hides the soft keyboard of the activity's focused view; does nothing when no view has focus.
     */
    fun close(activity: Activity) {
        val view = activity.currentFocus ?: return
        close(view)
    }

    fun close(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token picks the window; a view that is not attached has none, and then
        // nothing is hidden.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
