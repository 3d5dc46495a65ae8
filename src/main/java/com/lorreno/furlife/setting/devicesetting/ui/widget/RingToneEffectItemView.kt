/*
 * A list row for one ring tone effect: it inflates its layout into itself and offers setters for
 * the title, the radio button state and the horn icon's visibility. Each setter looks up its child
 * by id on every call.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.lorreno.furlife.R

class RingToneEffectItemView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With attachToRoot set to true, the layout's children become direct children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.ring_tone_effect_item_view, this, true)
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setChecked(checked: Boolean) {
        findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked = checked
    }

    fun showHorn() {
        findViewById<ImageView>(R.id.ivHorn).visibility = View.VISIBLE
    }

    fun hideHorn() {
        // GONE rather than INVISIBLE, so the icon no longer takes up space in the row.
        findViewById<ImageView>(R.id.ivHorn).visibility = View.GONE
    }
}
