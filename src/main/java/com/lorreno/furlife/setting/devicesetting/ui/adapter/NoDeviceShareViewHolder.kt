/*
 * Holds the no-share row, a fixed layout the adapter never binds.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NoDeviceShareViewHolder(view: View): RecyclerView.ViewHolder(view) {
}
