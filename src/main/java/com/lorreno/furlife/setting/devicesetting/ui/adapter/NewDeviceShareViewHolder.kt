/*
 * Holds the add-share row, and the adapter attaches its click navigation.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NewDeviceShareViewHolder(view: View): RecyclerView.ViewHolder(view) {
}
