/*
 * Maps an arbitrary integer range [rangeMin, rangeMax] onto the platform seek bar's zero-based
 * scale by offsetting with rangeMin. Each setter stores its raw value and calls updateRange, which
 * rewrites max and progress only when the stored progress lies inside the stored bounds. Listeners
 * passed to setOnSeekBarChangeListener are wrapped so they receive offset values as well. Reading
 * rangeProgress derives from the bar's current progress, not from the stored field.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import com.lorreno.furlife.R

class RangeSeekBar : AppCompatSeekBar {

    /**
     * If a new bound leaves the stored progress outside the range, updateRange changes nothing
     * until another setter brings it back inside.
     */
    var rangeMin: Int
        get() = mRangeMin
        set(min) {
            mRangeMin = min
            updateRange()
        }

    var rangeMax: Int
        get() = mRangeMax
        set(rangeMax) {
            mRangeMax = rangeMax
            updateRange()
        }

    var rangeProgress: Int
        get() = progress + rangeMin
        set(rangeProgress) {
            // A user drag never writes mRangeProgress, so a later setter call re-applies the last
            // value set here.
            mRangeProgress = rangeProgress
            updateRange()
        }

    private var mRangeMin: Int = 0
    private var mRangeMax: Int = 0
    private var mRangeProgress: Int = 0

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar)
        mRangeMin = ta.getInt(R.styleable.RangeSeekBar_rsbRangeMin, 0)
        // Without attributes the range is 0..100 and the progress is 0.
        mRangeMax = ta.getInt(R.styleable.RangeSeekBar_rsbRangeMax, 100)
        mRangeProgress = ta.getInt(R.styleable.RangeSeekBar_rsbRangeProgress, 0)
        ta.recycle()
        updateRange()
    }

    private fun updateRange() {
        // Example: min 20, max 80 and progress 50 give a bar max of 60 and a progress of 30;
        // progress 90 fails the check and the bar keeps its old state.
        if (mRangeMin <= mRangeProgress && mRangeMax >= mRangeProgress) {
            // Max is set before progress because the platform progress bar clamps progress to the
            // current max.
            max = mRangeMax - mRangeMin
            progress = mRangeProgress - mRangeMin
        }
    }

    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null)
        } else {
            super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // mRangeMin is read each time the callback runs, so a bar progress of 30 with
                    // min 20 reports 50, even if min changed after the listener was set.
                    listener.onProgressChanged(seekBar, progress + mRangeMin, fromUser)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    listener.onStartTrackingTouch(seekBar)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    listener.onStopTrackingTouch(seekBar)
                }
            })
        }
    }
}
