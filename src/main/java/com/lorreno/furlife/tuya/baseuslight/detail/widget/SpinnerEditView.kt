/*
 * Row view whose title comes from its XML attributes and whose tap opens a WheelPickerDialog over
 * the list from setSpinnerList, forwarding the picked item to the registered ISpinnerSelected.
 * setSpinnerList has to be called before the first tap.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorreno.furlife.R
import com.lorreno.furlife.widget.textWithRightDrawable

class SpinnerEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var spinnerStrList: List<Any>? = null
    private var spinnerSelected: ISpinnerSelected? = null

    init {
        inflate(context, R.layout.widget_spinner_edit, this)

        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.SpinnerEditView)
        obtainStyledAttributes?.run {
            with(findViewById<TextView>(R.id.tvTitle)) {
                // Index 0 is the first attribute of the SpinnerEditView styleable; the typed array
                // is recycled once read.
                text = this@run.getString(0)
                recycle()
            }
        }

        initView()

    }

    private fun initView() {
        setOnClickListener {
            if (spinnerStrList == null) throw RuntimeException("not found spinner data list")
            // With no callback registered the picked item is dropped.
            WheelPickerDialog(context, spinnerStrList!!, callback = { spinnerSelected?.onSelected(it) }).show()
        }
    }

    fun addOnSpinnerSelectCallback(spinnerSelected: ISpinnerSelected) {
        this.spinnerSelected = spinnerSelected
    }

    /**
     * A view holds one click listener, so this replaces the picker opener set in initView and
     * setSpinnerList then has no effect on taps.
     */
    fun addOnCustomClickListener(action: () -> Unit) {
        setOnClickListener {
            action.invoke()
        }
    }

    fun setSpinnerList(strList: List<Any>) {
        spinnerStrList = strList
    }

    fun setCurrentText(text: String) {
        findViewById<TextView>(R.id.tvSelectItem).textWithRightDrawable(
            text,
            R.drawable.ic_right_arrow
        )
    }
}
