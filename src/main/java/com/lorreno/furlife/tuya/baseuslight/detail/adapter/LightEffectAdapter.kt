/*
 * Lists the effects of a LightEffectEntity in a pick or an edit mode. update and updateEditing
 * store the new state and redraw every row. Each row is drawn by LightEffectVH from its effect,
 * the mode, and whether its position is the entity's currentIndex. A tap hands the whole effect to
 * the callback.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectEntity

/**
 * The effects of the light; a tap reports the effect.
 */
class LightEffectAdapter(private val onClick: (LightEffectBO) -> Unit) :
    RecyclerView.Adapter<LightEffectVH>() {

    private var entity: LightEffectEntity? = null

    private var editing = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightEffectVH {
        return LightEffectVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_light_effect, parent, false)
        )
    }

    /**
     * No rows until the first update; rows index effectList directly, so itemCount can't exceed
     * its size.
     */
    override fun getItemCount() = entity?.itemCount ?: 0

    override fun onBindViewHolder(holder: LightEffectVH, position: Int) {
        entity?.also {
            val effectBO = it.effectList[position]
            holder.refresh(effectBO, editing, isSelected = position == it.currentIndex)
            holder.itemView.setOnClickListener { onClick.invoke(effectBO) }
        }
    }

    fun update(entity: LightEffectEntity) {
        this.entity = entity
        notifyDataSetChanged()
    }

    fun updateEditing(editing: Boolean) {
        this.editing = editing
        notifyDataSetChanged()
    }
}
