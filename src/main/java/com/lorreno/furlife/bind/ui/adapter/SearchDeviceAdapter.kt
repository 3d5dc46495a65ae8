/*
 * Lists found devices by their icon resource ids and passes the tapped row's position to callback.
 * The adapter works on the list the caller passed in, so update changes that same list in place
 * and then redraws every row.
 */
package com.lorreno.furlife.bind.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R

class SearchDeviceAdapter(private val deviceList: MutableList<Int>, private val callback: (Int) -> Unit) :
        RecyclerView.Adapter<SearchDeviceVH>() {
    fun update(list: List<Int>) {
        deviceList.clear()
        deviceList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchDeviceVH =
            SearchDeviceVH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_device, parent, false))

    override fun getItemCount(): Int = deviceList.size

    override fun onBindViewHolder(holder: SearchDeviceVH, position: Int) {
        // Each item is the icon resource id itself, so the row needs nothing but the id and its
        // position.
        holder.refresh(deviceList[position], callback, position)
    }

}
