/*
 * Fills one mode-selection row: the mode name with its icon drawn to the left, and the mode
 * description below it.
 */
package com.lorreno.furlife.bind.ui.tuya.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.BindMode
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.widget.textWithLeftDrawable

import org.jetbrains.anko.textResource

class SelectModeVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looks both views up on every call, so a recycled row can be refilled with another mode.
     */
    fun refresh(bindMode: BindMode) {
        itemView.findViewById<TextView>(R.id.tvBindMode).textWithLeftDrawable(
            text = getString(bindMode.modeRes),
            drawableId = bindMode.iconId
        )
        itemView.findViewById<TextView>(R.id.tvBindModeDesc)
            .textResource = bindMode.modeDesc
    }
}
