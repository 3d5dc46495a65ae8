/*
 * Shows a list of IDevice items in a RecyclerView, picking one of four row layouts and view
 * holders from each device's type. getItemViewType maps the device type to an int, and
 * onCreateViewHolder maps that int to a holder. Binding, attaching and detaching each pass the
 * device at the row's position to its holder. updateData replaces the whole list and redraws every
 * row.
 */
package com.lorreno.furlife.device.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.ui.view.DeviceListViewHolder
import com.lorreno.furlife.device.ui.view.KeyFinderVH
import com.lorreno.furlife.device.ui.view.SmartLockViewHolder
import com.lorreno.furlife.headsettag.device.view.HeadsetViewHolder
import com.lorreno.furlife.tuya.baseuslight.device.view.BaseusLightViewHolder

class DeviceListAdapter : RecyclerView.Adapter<DeviceListViewHolder>() {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the two places
     * must agree, since onCreateViewHolder sends any id it does not list to the smart lock holder.
     */
    companion object {
        const val TYPE_KEY_FINDER = 1
        const val TYPE_SMART_LOCK = 2
        const val TYPE_HEADSET = 3
        const val TYPE_BASEUS_LIGHT = 4
    }

    /**
     * Owned copy of the devices; its indexes are the adapter positions used by every callback
     * below.
     */
    private val data = mutableListOf<IDevice>()
    override fun getItemCount(): Int = data.size
    override fun getItemViewType(position: Int): Int {
        // Several device types share one view type, e.g. BASEUS_T1 and BASEUS_T2 both give
        // TYPE_KEY_FINDER, so holders of that type are recycled across those devices.
        return when (data[position].deviceType) {
            DeviceType.BASEUS_T1,
            DeviceType.BASEUS_T2,
            DeviceType.BASEUS_T3 -> TYPE_KEY_FINDER

            DeviceType.SMART_LOCK -> TYPE_SMART_LOCK
            DeviceType.BASEUS_TAG,
            DeviceType.BASEUS_AIRNORA -> TYPE_HEADSET

            DeviceType.BASEUS_LIGHT -> TYPE_BASEUS_LIGHT
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DeviceListViewHolder {
        return when (viewType) {
            TYPE_KEY_FINDER -> KeyFinderVH(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.device_list_item_baseus, parent, false)
            )

            TYPE_HEADSET -> HeadsetViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.device_list_item_headset, parent, false)
            )

            TYPE_BASEUS_LIGHT -> BaseusLightViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.device_list_item_baseus_light, parent, false)
            )

            else -> {
                // Reached for TYPE_SMART_LOCK and also for any id not handled above.
                SmartLockViewHolder(
                    LayoutInflater.from(
                        parent.context
                    ).inflate(R.layout.device_list_item_smartlock, parent, false)
                )
            }
        }

    }

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        // A recycled holder is handed its new device here, so onRefresh must fully redraw the row.
        holder.onRefresh(data[position])
    }

    override fun onViewDetachedFromWindow(holder: DeviceListViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition is NO_POSITION while the item is removed or a full data change is
        // pending, so the lookup is skipped then instead of indexing data with -1.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            holder.onDetach(data[holder.adapterPosition])
        }
    }

    override fun onViewAttachedToWindow(holder: DeviceListViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            holder.onAttach(data[holder.adapterPosition])
        }
    }

    /**
     * Copies newData into the owned list, so later changes to the caller's list have no effect
     * until the next call; notifyDataSetChanged then rebinds every row, e.g. going from 3 devices
     * to 2 redraws both rows rather than animating one removal.
     */
    fun updateData(newData: List<IDevice>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
