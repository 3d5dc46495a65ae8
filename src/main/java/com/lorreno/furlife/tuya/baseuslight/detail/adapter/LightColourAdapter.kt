/*
 * Lists the preset colours of a LightColourEntity and switches between a pick mode and an edit
 * mode. update swaps in a new entity and updateEditing flips the mode, and both redraw the whole
 * list. Each bound row asks the entity for the colour at its position and whether that position is
 * the current index. LightColourVH then draws the swatch, name and edit icon. A tap only reports
 * the position, so the caller decides what it means in either mode.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.widget.RoundColorView
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.LightColourEntity
import com.lorreno.furlife.util.getColor

/**
 * The preset colours; a tap reports the colour's index.
 */
class LightColourAdapter(private val onClick: (Int) -> Unit) : RecyclerView.Adapter<LightColourVH>() {

    /**
     * Null until the first update, so the list shows no rows before then.
     */
    private var entity: LightColourEntity? = null

    private var editing = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightColourVH {
        return LightColourVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_light_colour, parent, false)
        )
    }

    /**
     * The entity's itemCount, not a list size, sets the row count, so getColourBOByIndex has to
     * answer every index below it.
     */
    override fun getItemCount() = entity?.itemCount ?: 0

    override fun onBindViewHolder(holder: LightColourVH, position: Int) {
        entity?.also {
            holder.refresh(it.getColourBOByIndex(position), editing, position == it.currentIndex)
            // The listener captures this bind's position; the full redraw on each update keeps it
            // current.
            holder.itemView.setOnClickListener { onClick.invoke(position) }
        }
    }

    fun update(entity: LightColourEntity) {
        this.entity = entity
        notifyDataSetChanged()
    }

    fun updateEditing(editing: Boolean) {
        this.editing = editing
        notifyDataSetChanged()
    }
}

class LightColourVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun refresh(colourBO: LightColourBO, editing: Boolean, isSelected: Boolean) {
        itemView.apply {
            // The selected colour gets a stroke; while editing no colour is marked selected.
            findViewById<RoundColorView>(R.id.colourView).apply {
                setFillColor(colourBO.color, getColor(R.color.lightSelectedStrokeColor))
                // Example: with currentIndex 2 and editing off, row 2 gets the stroke; turning
                // editing on removes it and shows the edit icon on every row.
                setShowStroke(isSelected && !editing)
            }
            findViewById<TextView>(R.id.tvColourName).text = colourBO.name
            // INVISIBLE rather than GONE keeps the icon's space, so rows keep their size when the
            // mode changes.
            findViewById<ImageView>(R.id.imgEditColour).visibility =
                if (editing) View.VISIBLE else View.INVISIBLE
        }
    }
}
