/*
 * An editing form for one do-not-disturb entry, backed by NotDisturbModelDO. fillDisturbInfo
 * copies the model into the name field, the place/everywhere radios and the all-day/time-range
 * radios. updateNotDisturbModelDOInfo later writes the form back into that same object, mutating
 * it in place. The time range only exists as the label of timeRangeRadioButton: it is formatted by
 * DisturbRangeTimeFormatUtil and parsed back with getTimeRange. Anything passed to updateTimeRange
 * therefore has to be in a form getTimeRange can read.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.NotDisturbModelDO
import com.lorreno.furlife.setting.devicesetting.util.DisturbRangeTimeFormatUtil
import com.lorreno.usuallib.gms.map.model.LatLng

class NotDisturbModeInfoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attributeSet, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.not_disturb_mode_info_view, this, true)
    }

    fun fillDisturbInfo(notDisturbModelDO: NotDisturbModelDO) {
        findViewById<EditText>(R.id.etPlaceName).setText(notDisturbModelDO.name)
        if (notDisturbModelDO.everyWhere()) findViewById<AppCompatRadioButton>(R.id.everywhereRadioButton).isChecked = true
        else {
            findViewById<AppCompatRadioButton>(R.id.placeRadioButton).isChecked = true
            findViewById<TextView>(R.id.tvAddress).text = notDisturbModelDO.address
        }

        if (notDisturbModelDO.allDay()) findViewById<AppCompatRadioButton>(R.id.allDayRadioButton).isChecked = true
        else {
            findViewById<AppCompatRadioButton>(R.id.timeRangeRadioButton).isChecked = true
            // When allDay() is false, startAt and endAt must both be non-null, otherwise the !!
            // throws a NullPointerException.
            findViewById<AppCompatRadioButton>(R.id.timeRangeRadioButton).text = DisturbRangeTimeFormatUtil.formatDisturbRangeTime(notDisturbModelDO.startAt!!,
                notDisturbModelDO.endAt!!
            )
        }
    }

    fun setAddress(address: String) = findViewById<TextView>(R.id.tvAddress).setText(address)

    fun updateTimeRange(timeRange: String) {
        findViewById<AppCompatRadioButton>(R.id.timeRangeRadioButton).text = timeRange
    }

    fun setRangeRadioButtonOnClickListener(clickCallback: () -> Unit) = findViewById<AppCompatRadioButton>(R.id.timeRangeRadioButton).setOnClickListener { clickCallback() }

    fun updateNotDisturbModelDOInfo(notDisturbModelDO: NotDisturbModelDO, selectLatLng: LatLng?, rangeProgress: Int) {
        findViewById<EditText>(R.id.etPlaceName).let {
            // An empty name field leaves the model's existing name unchanged.
            if (!it.text.isNullOrEmpty()) notDisturbModelDO.name = it.text.toString()
        }

        if (findViewById<AppCompatRadioButton>(R.id.allDayRadioButton).isChecked) {
            // All-day is stored as empty start and end strings.
            notDisturbModelDO.startAt = ""
            notDisturbModelDO.endAt = ""
        } else {
            // Parses the range back out of the radio button's label, passing "" when the text is
            // null.
            val timeRange = DisturbRangeTimeFormatUtil.getTimeRange(findViewById<AppCompatRadioButton>(R.id.timeRangeRadioButton).text?.toString()
                ?: "")
            notDisturbModelDO.startAt = timeRange.first
            notDisturbModelDO.endAt = timeRange.second
        }

        findViewById<TextView>(R.id.tvAddress).let {
            // As with the name, an empty address field keeps the previous address.
            if (!it.text.isNullOrEmpty()) notDisturbModelDO.address = it.text.toString()
        }

        // Coordinates and radius change only when a location is supplied, and rangeProgress is
        // stored as the radius.
        selectLatLng?.let {
            notDisturbModelDO.latitude = it.lat.toFloat()
            notDisturbModelDO.longitude = it.lng.toFloat()
            notDisturbModelDO.radius = rangeProgress
        }

        // This runs after the location step, so choosing everywhere zeroes the coordinates even
        // when selectLatLng was given. The radius set above is kept.
        if (findViewById<AppCompatRadioButton>(R.id.everywhereRadioButton).isChecked) {
            notDisturbModelDO.latitude = 0f
            notDisturbModelDO.longitude = 0f
        }
    }

    fun setDefaultDndName(dndDefaultName: String) = findViewById<EditText>(R.id.etPlaceName).setText(dndDefaultName)
}
