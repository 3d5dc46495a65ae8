/*
 * A settings row that inflates its layout, fixes its title to the ring tone effect string and lets
 * the caller show the chosen ring category. Child views are reached through Kotlin synthetic
 * properties generated from that layout.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.lorreno.furlife.R

import kotlinx.android.synthetic.main.ring_tone_effect_setting_view.view.*
import org.jetbrains.anko.textResource

class RingToneEffectSettingView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ring_tone_effect_setting_view, this, true)

        // Must come after inflate, because the synthetic tvTitle is looked up among this view's
        // children.
        tvTitle.textResource = R.string.ring_tone_effect
    }

    fun setRingCategory(ringCategory: String) {
        tvRingToneCategory.text = ringCategory
    }
}
