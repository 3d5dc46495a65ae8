/*
 * Shows one found device's icon and wires its add button to the shared callback.
 */
package com.lorreno.furlife.bind.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import org.jetbrains.anko.imageResource

class SearchDeviceVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun refresh(iconId: Int, callback: (Int) -> Unit, position: Int) {
        // Only the add button reacts, not the whole row, and it reports the position given at this
        // bind.
        itemView.findViewById<TextView>(R.id.tvAddDevice).setOnClickListener {
            callback(position)
        }
        itemView.findViewById<ImageView>(R.id.ivDeviceIcon).imageResource = iconId
    }
}
