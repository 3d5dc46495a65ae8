/*
 * A single editable row with a left label and an EditText on the right, inflated from
 * widget_left_right_edit_item. Styled attributes for the hint, initial text, label and left icon
 * are applied once during init. Afterwards callers change the texts through the public setters,
 * which ignore null so that unset values keep the layout's defaults. getRightText reads whatever
 * is currently typed in the EditText.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.widget.getPx

class LeftRightEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_left_right_edit_item, this, true)
        // Indices into R.styleable.LeftRightEditTextView
        context.obtainStyledAttributes(attrs, R.styleable.LeftRightEditTextView)?.let {
            setRightHintText(it.getString(R.styleable.LeftRightEditTextView_lretRightHint))
            setRightText(it.getString(R.styleable.LeftRightEditTextView_lretRightText))
            setLeftText(it.getString(R.styleable.LeftRightEditTextView_lretLeftText))
            // A missing lretLeftIcon attribute yields -1, which setLeftIcon treats as "no icon".
            setLeftIcon(it.getResourceId(R.styleable.LeftRightEditTextView_lretLeftIcon, -1))
            it.recycle()
        }
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are first set to the
     * intrinsic size. Without that step the icon would have empty bounds. An id of -1 clears every
     * compound drawable instead.
     */
    private fun setLeftIcon(iconLeft: Int) {
        if (iconLeft != -1) {
            val imgLeft = context.getDrawable(iconLeft)
            val padding = getPx(8)

            imgLeft?.setBounds(
                0, 0,
                imgLeft.intrinsicWidth, imgLeft.intrinsicHeight
            )
            findViewById<TextView>(R.id.leftTextView).setCompoundDrawables(imgLeft, null, null, null)
            findViewById<TextView>(R.id.leftTextView).compoundDrawablePadding = padding
        }else{
            findViewById<TextView>(R.id.leftTextView).setCompoundDrawables(null, null, null, null)
        }
    }

    fun setLeftText(text: String?) {
        if (null != text) {
            findViewById<TextView>(R.id.leftTextView).text = text
        }
    }

    fun setRightText(text: String?) {
        if (null != text) {
            findViewById<EditText>(R.id.rightEditText).setText(text)
            // Places the cursor after the new text, so setting "Rex" leaves the selection at index
            // 3 and typing appends to it.
            findViewById<EditText>(R.id.rightEditText).setSelection(findViewById<EditText>(R.id.rightEditText).text.length)
        }
    }

    fun setRightHintText(text: String?) {
        if (null != text) {
            findViewById<EditText>(R.id.rightEditText).hint = text
        }
    }

    /**
     * Falls back to "" so callers always get a non-null string.
     */
    fun getRightText(): String = findViewById<EditText>(R.id.rightEditText).text?.toString() ?: ""
}
