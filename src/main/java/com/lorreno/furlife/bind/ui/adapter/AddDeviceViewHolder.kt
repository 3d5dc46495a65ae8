/*
 * Binds one DeviceType to a row's icon and name and remembers it so that a later click can report
 * that entry.
 */
package com.lorreno.furlife.bind.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType

class AddDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  private var deviceType: DeviceType? = null

  fun onClick(itemClickListener: ((DeviceType) -> Unit)?) {
    // Before the first setData the entry is null, so a click does nothing.
    deviceType?.let { itemClickListener?.invoke(it) }
  }

  fun setData(deviceType: DeviceType) {
    this.deviceType = deviceType

    itemView.run {
      findViewById<ImageView>(R.id.ivDeviceIcon).setImageResource(deviceType.iconRes)
      // The name text comes from the application context's resources, not from the row view's own
      // context.
      findViewById<TextView>(R.id.tvDeviceName).text = HFApp.applicationContext().resources.getString(deviceType.nameRes)
    }

  }

}
