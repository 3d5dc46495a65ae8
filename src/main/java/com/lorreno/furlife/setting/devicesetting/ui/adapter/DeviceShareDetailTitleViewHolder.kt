/*
 * Holds the detail-section title row, which the adapter never binds.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DeviceShareDetailTitleViewHolder(view: View): RecyclerView.ViewHolder(view) {
}
