/*
 * Fills the add-place row of the alert mode list with its title and subtitle; the adapter attaches
 * the click handler, so this holder only binds text.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.AlertModeDetailData

class AlertModeAddPlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setData(data: AlertModeDetailData.AlertModeAddPlace) {
        itemView.findViewById<TextView>(R.id.tvAddPlaceTitle).text = data.title
        itemView.findViewById<TextView>(R.id.tvAddPlaceSubtitle).text = data.subTitle
    }

}
