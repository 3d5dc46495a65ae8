/*
 * Feeds light-scene rows into a RecyclerView from a single LightSceneEntity that update swaps in
 * whole. Each bound row reports its originMode through clickCallback when tapped and switch
 * changes through sceneEnableCallback. resetSceneEnable writes an enable flag back into the entity
 * by mode and rebinds every row.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEntity

class LightSceneAdapter(
    private val clickCallback: ((String) -> Unit),
    private val sceneEnableCallback: ((Boolean, String) -> Unit)
) : RecyclerView.Adapter<LightSceneVH>() {

    private var entity: LightSceneEntity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightSceneVH {
        return LightSceneVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_light_scene, parent, false)
        )
    }

    /**
     * Until update supplies an entity, the list shows zero rows.
     */
    override fun getItemCount() = entity?.itemCount ?: 0

    override fun onBindViewHolder(holder: LightSceneVH, position: Int) {
        entity?.also {
            holder.refresh(it.getSceneItemByIndex(position), sceneEnableCallback)
            holder.itemView.setOnClickListener { _ ->
                clickCallback.invoke(it.getSceneItemByIndex(position).originMode)
            }
        }
    }

    fun update(entity: LightSceneEntity) {
        this.entity = entity
        notifyDataSetChanged()
    }

    /**
     * Does nothing until update has supplied an entity.
     */
    fun resetSceneEnable(mode: String, enable: Boolean) {
        entity?.also {
            it.setLightSceneEnableByMode(enable, mode)
            notifyDataSetChanged()
        }
    }
}
