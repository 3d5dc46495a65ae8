/*
 * Panel for editing one light effect: a spinner picks the effect mode, and a seven-column grid
 * shows its colours through LightEffectColourAdapter. setCurrentLightSceneItem loads a stored
 * effect into both. Mode changes, colour edits, deletions and additions go out through
 * ILightEffectChangeCallback. Colour edits open LightColorPickDialog, whose callbacks read the
 * adapter's selected index at the time they fire. Mode switches and deletions reset that index.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.IEffectColorCallback
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.LightEffectColourAdapter
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectModeDO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import kotlinx.android.synthetic.main.widget_effect_panel.view.*

class LightEffectPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IEffectColorCallback {
    // Mode last loaded by setCurrentLightSceneItem; while it is null, spinner picks do nothing.
    private var currentSceneEffectMode: LightSceneEffectMode? = null
    private var effectChangeCallback: ILightEffectChangeCallback? = null
    private lateinit var mAdapter: LightEffectColourAdapter

    init {
        inflate(context, R.layout.widget_effect_panel, this)
        mAdapter = LightEffectColourAdapter(this)
        initView()
    }

    private fun initView() {
        colourRecyclerView?.apply {
            // Seven colours per row.
            layoutManager = GridLayoutManager(context, 7)
            adapter = mAdapter
        }
        // Text stays blank until an effect is loaded.
        effectSpinnerView?.setCurrentText("")
        effectSpinnerView?.setSpinnerList(LightSceneEffectMode.valuesForNormalEffect().map { mEffect -> mEffect.effectDisplayName })
        effectSpinnerView?.addOnSpinnerSelectCallback(object : ISpinnerSelected {
            override fun onSelected(text: Any) {
                val mode = currentSceneEffectMode
                // Ignores picks made before any effect loads, and a reselection of the current
                // mode's name.
                if (mode != null && mode.effectDisplayName != text) {
                    updateNewEffectMode(text as String)
                }
            }
        })
    }

    /**
     * 切换了某个灯效模式
     */
    private fun updateNewEffectMode(modeStr: String) {
        // The selection is cleared before the listener hears about the new mode.
        mAdapter.resetSelectedIndex()
        effectChangeCallback?.onEffectModeChange(LightSceneEffectMode.formatStr2EffectMode(modeStr))
    }

    fun setLightEffectChangeCallback(callback: ILightEffectChangeCallback) {
        effectChangeCallback = callback
    }

    fun setCurrentLightSceneItem(lightEffect: LightEffectModeDO) {
        val effectMode = LightSceneEffectMode.format2EffectMode(lightEffect.effectMode)
        // Spinner picks do not update this field; only the next load does.
        currentSceneEffectMode = effectMode
        effectSpinnerView?.setCurrentText(effectMode.effectDisplayName)
        // The adapter receives the mode's maxColorCount together with the stored colours.
        mAdapter.updateColorList(
            effectMode.maxColorCount,
            lightEffect.colorList
        )
    }

    /**
     * 接受并处理来自 LightEffectColourAdapter 的要求编辑当前颜色的 东西
     */

    override fun onEditColor(brightness: Int) {
        // The brightness comes from the adapter. The delete button is shown only when the adapter
        // allows removal.
        val dialog = LightColorPickDialog(
            context, object : IColorPickerCallback {
                override fun onSaveColor(color: Int) {
                    effectChangeCallback?.onColourChange(mAdapter.currentSelectedItem, color)
                }

                // Live colour sends are dropped; only Save, delete and brightness changes reach
                // the listener.
                override fun onSendColorAndBrightness(color: Int, brightness: Int) {}
                override fun onDeleteColor() {
                    effectChangeCallback?.onDeleteColour(mAdapter.currentSelectedItem)
                    // The reset comes after the delete is reported, so the listener still receives
                    // the deleted index.
                    mAdapter.resetSelectedIndex()
                }

                override fun onSaveBrightness(brightness: Int) {
                    effectChangeCallback?.onBrightnessChange(mAdapter.currentSelectedItem, brightness)
                }
            },
            mAdapter.canDeleteColor(), brightness
        )
        dialog.show()
    }

    /**
     * 添加一个颜色
     */
    override fun onAddColour() {
        // Only forwards the request; the grid is not changed here.
        effectChangeCallback?.onAddNewColour()
    }
}
