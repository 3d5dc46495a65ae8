/*
 * A vertical label that shows a device name above a status line. The name and status are set
 * together and the last-seen time on its own, and every change rebuilds the status line from both
 * stored fields.
 */
package com.lorreno.furlife.find.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorreno.furlife.R

/**
 * A device name over its link status; the last-seen time, when known, follows the status as
 * "status| time".
 */
class NameStatusLabelView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both parts are kept so that either setter can redraw the whole line; both start empty.
     */
    private var status = ""
    private var lastTime = ""

    init {
        orientation = VERTICAL
        // Inflates the layout into this view, and that layout must supply tvNameLabel and
        // tvStatusLabel.
        View.inflate(context, R.layout.widget_name_status_label, this)
    }

    fun showNameAndStatus(name: String, status: String) {
        this.status = status
        findViewById<TextView>(R.id.tvNameLabel).text = name
        showStatus()
    }

    /**
     * An empty time shows the status alone.
     */
    fun appendLastTime(time: String) {
        this.lastTime = time
        showStatus()
    }

    fun setNameStatusSize(nameSp: Float, statusSp: Float) {
        findViewById<TextView>(R.id.tvNameLabel).setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSp)
        findViewById<TextView>(R.id.tvStatusLabel).setTextSize(TypedValue.COMPLEX_UNIT_SP, statusSp)
    }

    @SuppressLint("SetTextI18n")
    private fun showStatus() {
        // For status "Offline" and time "10:05" the line reads "Offline| 10:05".
        findViewById<TextView>(R.id.tvStatusLabel).text = if (lastTime.isEmpty()) status else "$status| $lastTime"
    }
}
