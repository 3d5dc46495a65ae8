/*
 * Binds an alert mode description row by copying the item's title and description into two text
 * views; it keeps no state and sets no listeners.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.AlertModeDetailData

class AlertModeDescViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setData(data: AlertModeDetailData.AlertModeDesc) {
        itemView.findViewById<TextView>(R.id.tvAlertModeTitle).text = data.title
        itemView.findViewById<TextView>(R.id.tvAlertModeDesc).text = data.desc
    }

}
