/*
 * Holds one Wi-Fi row; refresh writes the given SSID into its tvWifiName view, looking that view
 * up on each bind.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R

/**
 * WIFI等列表，选择
 */
class WifiListVH(itemView: View) :RecyclerView.ViewHolder(itemView){

    fun refresh(ssid: String) {
        val wifiName = itemView.findViewById<TextView>(R.id.tvWifiName)
        wifiName.text = ssid
    }
}
