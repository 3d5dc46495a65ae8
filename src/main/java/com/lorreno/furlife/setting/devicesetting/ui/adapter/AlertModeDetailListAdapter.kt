/*
 * Shows alert mode details as a list of three row kinds: a description, an add-place entry and
 * editable mode rows. Each item's subtype picks a view type, onCreateViewHolder inflates the
 * matching layout and wires the caller's callbacks into the holder, and onBindViewHolder casts the
 * item back to that subtype. The owner sets the callback properties, then fills rows through
 * updateData and drops single rows through removeDisturbModelById.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.AlertModeDetailData
import com.lorreno.furlife.setting.devicesetting.ui.widget.SilentSwitch

class AlertModeDetailListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and changed only by updateData and removeDisturbModelById, each of
     * which sends the matching notify call.
     */
    private val data = mutableListOf<AlertModeDetailData>()

    companion object {
        private const val TYPE_ALERT_MODE_DESC = 0x01
        private const val TYPE_ALERT_MODE_ADD_PLACE = 0x02
        private const val TYPE_ALERT_MODEL_EDIT = 0x03
    }

    override fun getItemViewType(position: Int): Int {
        // This is an expression with no else, so it compiles only because these three subtypes
        // cover every AlertModeDetailData.
        return when (data[position]) {
            is AlertModeDetailData.AlertModeDesc -> TYPE_ALERT_MODE_DESC
            is AlertModeDetailData.AlertModeAddPlace -> TYPE_ALERT_MODE_ADD_PLACE
            is AlertModeDetailData.AlertModelEdit -> TYPE_ALERT_MODEL_EDIT
        }
    }

    /**
     * Read when a row is tapped, not when it is created, so this and the next two can be set or
     * replaced at any time.
     */
    var editNotDisturbModelCallback: ((String) -> Unit)? = null//modelId
    var deleteNotDisturbModelCallback: ((String) -> Unit)? = null//modelId
    var addNotDisturbModelCallback: ((View) -> Unit)? = null
    /**
     * Copied into each edit holder when it is created, so it must be set before edit rows are
     * first shown; later changes do not reach existing holders.
     */
    var updateCheckStateCallback: ((notDisturbModelId: String, isCheck: Boolean, switchCompat: SilentSwitch) -> Unit)? =
        null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ALERT_MODE_DESC -> {
                return AlertModeDescViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_alert_mode_desc, parent, false)
                )
            }

            TYPE_ALERT_MODE_ADD_PLACE -> {
                return AlertModeAddPlaceViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_alert_mode_add_place, parent, false)
                ).apply {
                    itemView.setOnClickListener {
                        addNotDisturbModelCallback?.invoke(it)
                    }
                }
            }


            TYPE_ALERT_MODEL_EDIT -> {
                return AlertModelEditViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_alert_mode_edit, parent, false)
                ).apply {
                    itemView.setOnClickListener {
                        apply { onClick(editNotDisturbModelCallback) }
                    }
                    itemView.setOnLongClickListener {
                        apply { onLongClick(deleteNotDisturbModelCallback) }
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        true
                    }
                    mUpdateCheckStateCallback = updateCheckStateCallback
                }
            }

            else -> {
                // Reached only if a view type other than the three constants is passed in.
                throw IllegalArgumentException("there is no corresponding entry type")
            }

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The casts hold because getItemViewType chose the holder from the same item's subtype.
        when (holder) {
            is AlertModeDescViewHolder -> {
                holder.setData(data[position] as AlertModeDetailData.AlertModeDesc)
            }

            is AlertModeAddPlaceViewHolder -> {
                holder.setData(data[position] as AlertModeDetailData.AlertModeAddPlace)
            }

            is AlertModelEditViewHolder -> {
                holder.setData(data[position] as AlertModeDetailData.AlertModelEdit)
            }
        }
    }

    fun updateData(newData: List<AlertModeDetailData>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Scans in order, compares only edit rows by ID and removes the first match; with no match
     * nothing changes.
     */
    fun removeDisturbModelById(notDisturbModelDOId: String) {
        for (i in 0 until data.size) {
            val item = data[i]
            if (item is AlertModeDetailData.AlertModelEdit) {
                if (item.ID == notDisturbModelDOId) {
                    data.removeAt(i)
                    notifyItemRemoved(i)
                    // The range was fixed at the old size, so going on after a removal would read
                    // past the end, e.g. index 2 of a list shrunk to two items.
                    break
                }
            }
        }
    }

}
