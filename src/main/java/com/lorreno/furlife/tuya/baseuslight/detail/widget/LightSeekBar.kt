/*
 * Wraps a SeekBar and two end icons, inflated from widght_light_seekbar, into one view whose
 * maximum and icons come from XML attributes. Callers set a value with setCurrentProgress and read
 * it with getCurrentProgress. Changes reach the caller only when a drag ends, through the callback
 * given to setSeekChangedFinishCallback.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.lorreno.furlife.R

import kotlinx.android.synthetic.main.widght_light_seekbar.view.*

import org.jetbrains.anko.imageResource

/**
 * Description : 灯光详情中的SeekBar
 */
class LightSeekBar @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0):
        RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.widght_light_seekbar, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.LightSeekBar)
        array?.let {

            // Reads styleable index 1 as the maximum (default 8), index 2 as the left icon and
            // index 0 as the right icon, falling back to the bundled brightness drawables when an
            // attribute is absent.
            initView(it.getInt(1, 8),
                    it.getResourceId(2, R.drawable.ic_light_brightness_min),
                    it.getResourceId(0, R.drawable.ic_light_brightness_max))

            // Recycled only after initView has read every value, since a recycled TypedArray must
            // not be read again.
            array.recycle()
        }
    }

    /**
     * 初始化
     */
    private fun initView(maxProgress: Int, minImageId: Int, maxImageId: Int) {
       with(seekBar) {
           max = maxProgress
       }
        imgSeekMin.imageResource = minImageId
        imgSeekMax.imageResource = maxImageId
    }

    /**
     * 添加触摸监听回调
     */
    fun setSeekChangedFinishCallback(callback: (Int) -> Unit) {
        // Only onStopTrackingTouch reports, so programmatic setCurrentProgress calls and
        // intermediate drag positions never reach the callback.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
               seekBar?.apply {
                   callback.invoke(this.progress)
               }
            }
        })
    }

    /**
     * 设置当前值
     */
    fun setCurrentProgress(progress: Int) {
        // Values above max throw instead of being clamped; with the default max of 8, passing 9
        // throws. A value equal to the current progress is skipped.
        if (progress > seekBar.max) {
            throw RuntimeException("progress big than seekBar.max")
        }else{
            if (progress != seekBar.progress) {
                seekBar.progress = progress
            }
        }
    }

    /**
     * 返回当前的值
     */
    fun getCurrentProgress() = seekBar.progress
}
