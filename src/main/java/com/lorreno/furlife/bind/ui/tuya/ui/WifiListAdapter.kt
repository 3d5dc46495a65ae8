/*
 * Shows Wi-Fi names (SSIDs) in rows inflated from item_wifi_list and reports the tapped name
 * through the constructor's action; update swaps in a new list and redraws every row.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R

/**
 * WIFI等列表，选择
 */
class WifiListAdapter(val action:(ssid:String)->Unit): RecyclerView.Adapter<WifiListVH>(){

    /**
     * Own copy of the names; update refills it in place, so the caller's list is not kept.
     */
    private val wifiList = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiListVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_list,parent,false)
        return WifiListVH(view)
    }

    override fun getItemCount(): Int {
        return wifiList.size
    }

    override fun onBindViewHolder(holder: WifiListVH, position: Int) {
        holder.refresh(wifiList[position])
        holder.itemView.setOnClickListener {
            action(wifiList[position])
        }
    }

    fun update(wifiList: List<String>) {
        this.wifiList.clear()
        this.wifiList.addAll(wifiList)
        notifyDataSetChanged()
    }
}
