/*
 * Shows each BindMode as a clickable row and passes the tapped mode to the callback given at
 * construction; update replaces the whole list.
 */
package com.lorreno.furlife.bind.ui.tuya.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.BindMode

class SelectModeAdapter(private val action: (model: BindMode) -> Unit) :
    RecyclerView.Adapter<SelectModeVH>() {
    private var dataList: MutableList<BindMode> = mutableListOf()

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's, then redraws
     * every row.
     */
    fun update(list: List<BindMode>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectModeVH {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_mode, parent, false)
        return SelectModeVH(itemView)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: SelectModeVH, position: Int) {
        holder.refresh(dataList[position])
        // The listener reads the list at click time using the bound position, so it reports
        // whatever mode sits at that index then.
        holder.itemView.setOnClickListener {
            action(dataList[position])
        }
    }
}
