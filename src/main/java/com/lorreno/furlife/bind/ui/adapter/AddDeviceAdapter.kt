/*
 * Shows DeviceType entries as icon-and-name rows and passes the tapped entry to itemClickListener.
 * updateData swaps in a new list and redraws every row, and each holder keeps the entry it last
 * bound so that a click resolves to that entry.
 */
package com.lorreno.furlife.bind.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType

class AddDeviceAdapter : RecyclerView.Adapter<AddDeviceViewHolder>() {

  private val data: MutableList<DeviceType> = arrayListOf()

  var itemClickListener: ((DeviceType) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddDeviceViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_add_device, parent, false)
    val holder = AddDeviceViewHolder(itemView)
    // The listener is read when the click happens, so setting or replacing it after the rows exist
    // still takes effect.
    holder.itemView.setOnClickListener { holder.onClick(itemClickListener) }
    return holder
  }

  override fun getItemCount(): Int {
    return data.size
  }

  override fun onBindViewHolder(holder: AddDeviceViewHolder, position: Int) {
    holder.setData(data[position])
  }

  fun updateData(list: List<DeviceType>) {
    data.clear()
    data.addAll(list)
    notifyDataSetChanged()
  }

}
