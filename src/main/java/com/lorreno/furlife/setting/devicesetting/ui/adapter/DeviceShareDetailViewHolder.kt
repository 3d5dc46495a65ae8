/*
 * Shows one share's contact and time, and keeps its shareId so the stop button can report which
 * share to stop.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.DeviceShareItemData

class DeviceShareDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private var shareId:String?= null

    /**
     * Does nothing until updateData has set shareId, or when callback is null.
     */
    fun stopShareCallback(callback:((String)->Unit)?){
        shareId?.let { shareId->
            callback?.invoke(shareId)
        }
    }

    fun updateData(data: DeviceShareItemData.DeviceShareDetailItem) {
        this.shareId = data.shareId
        itemView.findViewById<TextView>(R.id.tvEmail).text = data.phoneOrEmail
        itemView.findViewById<TextView>(R.id.tvTime).text = data.timeStr
    }
}
