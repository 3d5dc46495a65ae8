/*
 * Binds an editable alert mode row and forwards its user actions. The adapter routes click and
 * long click into onClick and onLongClick and hands over the check-state callback. setData stores
 * the bound item, so every callback reports that item's ID, and switch toggles pass through
 * updateCheckState with the switch view.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.AlertModeDetailData
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch

class AlertModelEditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Null until the first setData, so callbacks do nothing before the row is bound.
     */
    private var data: AlertModeDetailData.AlertModelEdit? = null

    fun onClick(callback: ((String) -> Unit)?) {
        data?.let {
            callback?.invoke(it.ID)
        }
    }

    var mUpdateCheckStateCallback: ((notDisturbModelId: String, isCheck: Boolean, switchCompat: SilentSwitch) -> Unit)? =
        null

    fun onLongClick(deleteNotDisturbModelCallback: ((String) -> Unit)?) {
        data?.let {
            deleteNotDisturbModelCallback?.invoke(it.ID)
        }
    }

    private fun updateCheckState(isCheck: Boolean) {
        data?.let {
            mUpdateCheckStateCallback?.invoke(
                it.ID,
                isCheck,
                itemView.findViewById<SilentSwitch>(R.id.switchCompat)
            )
        }
    }

    fun setData(data: AlertModeDetailData.AlertModelEdit) {
        this.data = data
        itemView.findViewById<TextView>(R.id.tvEditTitle).text = data.title
        itemView.findViewById<TextView>(R.id.tvEditSubtitle).text = data.subtitle
        itemView.findViewById<SilentSwitch>(R.id.switchCompat).setCheckedSilently(data.isCheck)
        // This listener reads the stored item when toggled, so a recycled holder reports the ID of
        // the item bound last.
        itemView.findViewById<SilentSwitch>(R.id.switchCompat)
            .setOnCheckedChangeListener { _, isCheck ->
                updateCheckState(isCheck)
            }

    }
}
