/*
 * Feeds a RecyclerView of device-share rows, mapping each DeviceShareItemData variant to one of
 * four view types and holders. updateData replaces the whole list, and stopShareSuccess drops one
 * detail row once a stop succeeds. The owner sets stopShareCallback to learn which share a user
 * asked to stop, and only detail rows are bound to data.
 */
package com.lorreno.furlife.setting.devicesetting.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.setting.devicesetting.data.DeviceShareItemData
import com.lorreno.furlife.setting.devicesetting.ui.DeviceShareFragmentDirections

class DeviceShareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These view-type codes are returned by getItemViewType and switched on in
         * onCreateViewHolder, so the two must stay in step.
         */
        private const val TYPE_NO_DEVICE_SHARE_ITEM           = 1
        private const val TYPE_NEW_DEVICE_SHARE_ITEM          = 2
        private const val TYPE_DEVICE_SHARE_DETAIL_TITLE_ITEM = 3
        private const val TYPE_DEVICE_SHARE_DETAIL_ITEM       = 4
    }

    /**
     * The adapter keeps its own copy of the rows, replaced in full by updateData and shrunk by
     * stopShareSuccess.
     */
    private val data: MutableList<DeviceShareItemData> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            DeviceShareItemData.NoDeviceShareItem              -> TYPE_NO_DEVICE_SHARE_ITEM
            is DeviceShareItemData.NewDeviceShareItem          -> TYPE_NEW_DEVICE_SHARE_ITEM
            DeviceShareItemData.DeviceShareDetailTitleItem     -> TYPE_DEVICE_SHARE_DETAIL_TITLE_ITEM
            is DeviceShareItemData.DeviceShareDetailItem       -> TYPE_DEVICE_SHARE_DETAIL_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_NO_DEVICE_SHARE_ITEM           -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_no_device_share, parent, false).let {
                    NoDeviceShareViewHolder(it)
                }
            }
            TYPE_NEW_DEVICE_SHARE_ITEM          -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_new_device_share, parent, false).let {
                    NewDeviceShareViewHolder(it).apply {
                        itemView.setOnClickListener {
                            // The NavController is found from the clicked view, then the add-share
                            // screen is opened.
                            it.findNavController().navigate(DeviceShareFragmentDirections.actionDeviceShareFragmentToAddDeviceShareFragment())
                        }
                    }
                }
            }
            TYPE_DEVICE_SHARE_DETAIL_TITLE_ITEM -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_device_share_detail_title, parent, false).let {
                    DeviceShareDetailTitleViewHolder(it)
                }
            }
            TYPE_DEVICE_SHARE_DETAIL_ITEM       -> {
                LayoutInflater.from(parent.context).inflate(R.layout.item_device_share_detail, parent, false).let {
                    DeviceShareDetailViewHolder(it).apply {
                        // The lambda reads stopShareCallback at click time, so a callback set
                        // after the holder was created is still used, and the holder passes its
                        // last bound shareId.
                        itemView.findViewById<TextView>(R.id.tvStop).setOnClickListener {
                            stopShareCallback(stopShareCallback)
                        }
                    }
                }
            }
            else                                -> throw IllegalArgumentException("No matching type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DeviceShareDetailViewHolder -> {
                // The cast holds because getItemViewType gives detail items the type that
                // onCreateViewHolder turns into this holder, and the other holders need no
                // binding.
                holder.updateData(data[position] as DeviceShareItemData.DeviceShareDetailItem)
            }
        }
    }

    /**
     * Receives the shareId of the row whose stop button was tapped, and while it is null, taps do
     * nothing.
     */
    var stopShareCallback:((String)->Unit)? = null

    override fun getItemCount(): Int {
        return data.size
    }

    fun updateData(data:List<DeviceShareItemData>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun stopShareSuccess(shareId:String){
        // index starts at -1 and rises before each check, so it equals the row position: a match
        // in the third row gives 2. Only the first match is removed, and an unknown shareId
        // changes nothing.
        var index:Int = -1
        for (shareData in data) {
            index++
            if (shareData is DeviceShareItemData.DeviceShareDetailItem && shareData.shareId == shareId) {
                notifyItemRemoved(index)
                data.remove(shareData)
                break
            }
        }
    }
}
