/*
 * Shows every repeat mode as a row and keeps a selection seeded from the caller's list, toggled by
 * row taps. Taps go through addSelectMode and removeSelectMode, which keep the selection from
 * emptying and keep a single mode from sharing it with others. Both then rebind every row so
 * SelectDayVH redraws the checkmarks, and getSelectModeStr turns the selection into mode strings.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode

class SelectDayAdapter(modeList: List<LightRepeatMode>) : RecyclerView.Adapter<SelectDayVH>() {
    /**
     * Rows follow enum declaration order, not the order of the selection.
     */
    private val list = LightRepeatMode.values()

    private val selectList = arrayListOf<LightRepeatMode>()

    init {
        selectList.addAll(modeList)
    }

    fun getSelectModeStr(): List<String> {
        // An every-day selection collapses to the one EVERYDAY string instead of listing each day.
        if (LightRepeatMode.isEveryDay(selectList.toList())) return listOf(LightRepeatMode.EVERYDAY.mode)
        return selectList.map { it.mode }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectDayVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_day, parent, false)
        return SelectDayVH(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SelectDayVH, position: Int) {
        val repeatMode = list[position]

        holder.refresh(repeatMode, selectList.contains(repeatMode))

        holder.itemView.setOnClickListener {
            if (selectList.contains(repeatMode)) {
                removeSelectMode(repeatMode)
            } else {
                addSelectMode(repeatMode)
            }
        }

    }

    /**
     * Example: selection [A, B] plus a single mode S gives [S]; tapping A next clears S because it
     * sits first, giving [A].
     */
    private fun addSelectMode(repeatMode: LightRepeatMode) {
        // A single mode can't be combined with any other selection
        if (repeatMode.single) {
            selectList.clear()
        } else if (selectList.firstOrNull()?.single == true) {
            selectList.clear()
        }

        selectList.add(repeatMode)

        notifyDataSetChanged()
    }

    private fun removeSelectMode(repeatMode: LightRepeatMode) {
        // Refusing the last removal keeps at least one mode selected.
        if (selectList.size == 1) return

        selectList.remove(repeatMode)

        notifyDataSetChanged()
    }
}
