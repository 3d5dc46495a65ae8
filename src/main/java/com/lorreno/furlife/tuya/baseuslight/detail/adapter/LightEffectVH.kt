/*
 * Binds one light-effect tile in a RecyclerView: it sets the effect icon, then picks either the
 * edit or the normal look. In edit mode the tile shakes, shows the edit marker and drops any
 * drawable beside the name. Otherwise the shake is cleared, the marker is hidden, and the
 * selection drawable appears only for a selected tile. The name colour depends only on whether the
 * mode is CUSTOM. Each visual property is set in both branches because RecyclerView reuses
 * holders.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectMode
import com.lorreno.furlife.util.getColor
import com.lorreno.furlife.widget.textWithLeftDrawable
import com.lorreno.furlife.widget.textWithNoneDrawable
import org.jetbrains.anko.imageResource
import kotlin.random.Random

class LightEffectVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun refresh(
        effectBO: LightEffectBO,
        editing: Boolean,
        isSelected: Boolean
    ) {
        val effectMode = effectBO.effectMode
        itemView.apply {
            findViewById<ImageView>(R.id.imgEffect).imageResource = effectMode.icon

            // Editing takes precedence over isSelected, so the selection drawable never shows
            // while editing.
            if (editing) {
                val shakeAnim = AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake_small_range
                )
                shakeAnim.startOffset = Random(50).nextLong() % 50
                findViewById<ConstraintLayout>(R.id.effectCL).animation = shakeAnim
                findViewById<ImageView>(R.id.imgEditEffect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEffectName).textWithNoneDrawable(effectBO.effectName)
            } else {
                // Clearing the animation and hiding the marker undoes whatever an earlier editing
                // bind left on this reused view.
                findViewById<ConstraintLayout>(R.id.effectCL).animation = null
                findViewById<ImageView>(R.id.imgEditEffect).visibility = View.INVISIBLE
                if (isSelected) {
                    findViewById<TextView>(R.id.tvEffectName).textWithLeftDrawable(
                        effectBO.effectName,
                        R.drawable.ic_effect_select
                    )
                } else {
                    findViewById<TextView>(R.id.tvEffectName).textWithNoneDrawable(effectBO.effectName)
                }
            }
            // This runs after both branches, so the colour is applied whatever the values of
            // editing and isSelected.
            if (effectBO.effectMode == LightEffectMode.CUSTOM) {
                findViewById<TextView>(R.id.tvEffectName).setTextColor(getColor(R.color.colorAppMinor))
            } else {
                findViewById<TextView>(R.id.tvEffectName).setTextColor(getColor(R.color.colorWhite))
            }
        }
    }
}
