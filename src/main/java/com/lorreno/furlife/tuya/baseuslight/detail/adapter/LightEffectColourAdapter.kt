/*
 * Shows the colours of one effect as swatches, followed by an add cell while there is room for
 * more. updateColorList copies in the colour list and the limit. currentSelectedItem marks the
 * tapped swatch until resetSelectedIndex clears it. A tapped swatch reports its brightness to
 * onEditColor and the add cell calls onAddColour, both on the IEffectColorCallback. canDeleteColor
 * tells the caller whether a delete may go ahead.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.widget.OvalColorView
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourDO
import com.lorreno.furlife.util.getColor

/**
 * The colours of one effect, followed by an add cell while fewer than maxColorCount are set.
 */
class LightEffectColourAdapter(private val cb: IEffectColorCallback) :
    RecyclerView.Adapter<LightEffectColourVH>() {

    /**
     * Zero until the first update, which keeps the add cell hidden.
     */
    private var maxColorCount = 0

    private val colors = mutableListOf<LightColourDO>()

    /**
     * Index of the colour last tapped, -1 when none; the colour dialog edits this one.
     */
    var currentSelectedItem: Int = -1

    fun updateColorList(maxColorCount: Int, colors: List<LightColourDO>) {
        this.maxColorCount = maxColorCount
        // The list is copied, so later changes to the caller's list reach the rows only on the
        // next update.
        this.colors.clear()
        this.colors.addAll(colors)
        notifyDataSetChanged()
    }

    fun resetSelectedIndex() {
        currentSelectedItem = -1
        notifyDataSetChanged()
    }

    /**
     * The last colour can't be deleted, so an effect always keeps one.
     */
    fun canDeleteColor(): Boolean = colors.size > 1

    private fun showAddCell() = colors.size < maxColorCount

    /**
     * Example: 3 colours with a limit of 5 give 4 rows, the last being the add cell; 5 colours
     * give 5 rows and no add cell.
     */
    override fun getItemCount() = if (showAddCell()) colors.size + 1 else colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightEffectColourVH {
        return LightEffectColourVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_light_effect_colour, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LightEffectColourVH, position: Int) {
        // Only the row after the last colour gets here, and it exists only while there is room for
        // another colour.
        if (position >= colors.size) {
            holder.refreshAdd()
            holder.itemView.setOnClickListener { cb.onAddColour() }
        } else {
            val colour = colors[position]
            holder.refresh(colour, position == currentSelectedItem)
            holder.itemView.setOnClickListener {
                // The index is stored before the callback, so the caller can read
                // currentSelectedItem inside onEditColor; the redraw moves the stroke to this
                // swatch.
                currentSelectedItem = position
                notifyDataSetChanged()
                cb.onEditColor(colour.brightness)
            }
        }
    }
}

class LightEffectColourVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both refresh methods set the visibility of both views, because a recycled holder may last
     * have shown the other kind of cell.
     */
    fun refresh(colour: LightColourDO, isSelected: Boolean) {
        itemView.findViewById<TextView>(R.id.tvAddColour).visibility = View.GONE
        itemView.findViewById<OvalColorView>(R.id.imgColour).apply {
            visibility = View.VISIBLE
            setShowStroke(isSelected)
            setFillColor(colour.color, getColor(R.color.lightSelectedStrokeColor))
        }
    }

    fun refreshAdd() {
        itemView.findViewById<OvalColorView>(R.id.imgColour).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvAddColour).visibility = View.VISIBLE
    }
}
