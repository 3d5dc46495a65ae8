/*
 * Binds one repeat-mode row: the mode's text resource goes into the label and the checkmark image
 * is shown only when the row is selected.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode
import com.lorreno.furlife.util.getString

class SelectDayVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun refresh(lightRepeatMode: LightRepeatMode, selected: Boolean) {
        with(itemView) {
            findViewById<TextView>(R.id.tvSelectDay).text = getString(lightRepeatMode.textRes)
            val imgSelectDay = findViewById<ImageView>(R.id.imgSelectDay)
            if (selected) {
                imgSelectDay.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so an unselected row reserves no space for the
                // checkmark.
                imgSelectDay.visibility = View.GONE
            }
        }
    }
}
