/*
 * Keeps its own list of records; updateData replaces the whole list and redraws every row. Each
 * bind finds the time and user TextViews in the row by id, and the ViewHolder holds nothing but
 * the row view.
 */
package com.lorreno.furlife.smartlock.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.smartlock.record.data.LockRecordBO

/**
 * One row per log entry: its time and the user who locked or unlocked.
 */
class LockHistoryAdapter : RecyclerView.Adapter<LockHistoryAdapter.ViewHolder>() {

    /**
     * A private copy, so later changes to a list passed to updateData do not show until the next
     * update.
     */
    private val data = mutableListOf<LockRecordBO>()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lock_history, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The views are looked up on every bind instead of being held in the ViewHolder.
        holder.itemView.findViewById<TextView>(R.id.tvLockTimeItem).text = data[position].getCreateTimeStr()
        holder.itemView.findViewById<TextView>(R.id.tvLockUserItem).text = data[position].getUserName()
    }

    fun updateData(newData: List<LockRecordBO>) {
        data.clear()
        data.addAll(newData)
        // The whole list may change, so every row is marked as changed.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
