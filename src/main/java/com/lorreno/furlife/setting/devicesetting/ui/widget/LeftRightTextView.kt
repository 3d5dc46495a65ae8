/*
 * A label/value row on a RelativeLayout with optional icons on both sides. Layout inflation and
 * attribute reading happen in initView, which only the attribute-taking constructors call. The
 * right value is stored trimmed in textRight, separately from what is displayed. When the value is
 * empty the hint is displayed instead, but getRightText still returns the stored value. Icons are
 * resource ids, where -1 means none. setEnable only dims or restores both texts.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorreno.furlife.R
import com.lorreno.furlife.widget.getPx

class LeftRightTextView: RelativeLayout {
    /**
     * Recorded by setEnable; in this class only the alpha of the two texts depends on it.
     */
    var mEnable: Boolean = false
    /**
     * The right icon's drawable resource id, where -1 means no icon. It is read from attributes
     * before the first setRightText, so the icon is applied on that first call.
     */
    var iconRight: Int = -1
    var iconLeft: Int = -1
    /**
     * Fallback text shown when the right value is null or blank. It must be set before
     * setRightText for the fallback to appear.
     */
    var textRightHint: String? = null
    var textLeft: String? = null
    /**
     * The trimmed value last passed to setRightText. This can differ from the text actually shown,
     * which may be the hint or a blanked "NA".
     */
    private var textRight: String? = null

    constructor(context: Context?): super(context)
    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        initView(context, attrs)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.widget_right_left_item, this, true)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.LeftRightTextView)
        // Indices into R.styleable.LeftRightTextView
        typedArray?.let {
            iconRight = it.getResourceId(R.styleable.LeftRightTextView_lrtvRightIcon, -1)
            iconLeft = it.getResourceId(R.styleable.LeftRightTextView_lrtvLeftIcon, -1)

            textRight = it.getString(R.styleable.LeftRightTextView_lrtvRightText)
            textLeft = it.getString(R.styleable.LeftRightTextView_lrtvLeftText)
            // The hint is read before setRightText runs below, so an absent lrtvRightText shows
            // the hint at start-up.
            textRightHint = it.getString(R.styleable.LeftRightTextView_lrtvRightHint)

            // Shows the styled right text at start-up, or the hint when there is none.
            setRightText(textRight)
            setLeftText(textLeft)
            it.recycle()
        }

    }

    fun setRightText(text: String?){
        // Trimming means "  Rex " is stored as "Rex", while "   " becomes "" and so shows the
        // hint.
        textRight = text?.trim()

        if(textRight.isNullOrEmpty()) {
            findViewById<TextView>(R.id.rightTextView).text = textRightHint
        }else {
            findViewById<TextView>(R.id.rightTextView).text = textRight
        }

        // The icon is re-applied on every text change, because showRightIcon may also adjust the
        // displayed text.
        showRightIcon(iconRight)
    }

    private fun showRightIcon(iconId: Int) {
        if (iconId != -1) {
            val tv = findViewById<TextView>(R.id.rightTextView)
            // With a right icon present, a displayed "NA" is blanked so that only the icon shows.
            // textRight keeps "NA", so getRightText still returns it.
            if (tv.text == "NA") {
                tv.text = ""
            }
            val imgRight = context.getDrawable(iconId)
            imgRight?.setBounds(
                0, 0,
                imgRight.intrinsicWidth, imgRight.intrinsicHeight
            )
            findViewById<TextView>(
                    R.id.rightTextView).setCompoundDrawables(
                    null,
                    null,
                    imgRight,
                    null
            )
        } else {
            findViewById<TextView>(R.id.rightTextView).setCompoundDrawables(
                    null, null, null, null
            )
        }
    }

    /**
     * Private, so the left label is only set once, from the styled attributes in initView.
     */
    private fun setLeftText(text: String?) {
        textLeft = text
        findViewById<TextView>(R.id.leftTextView).text = textLeft

        showLeftIcon(iconLeft)
    }

    /**
     * Same bounds rule as showRightIcon, plus padding from getPx(8) between the icon and the
     * label.
     */
    private fun showLeftIcon(iconId: Int) {
        if (iconId != -1) {
            val imgLeft = context.getDrawable(iconId)
            val padding = getPx(8)
            imgLeft?.setBounds(
                0, 0,
                imgLeft.intrinsicWidth, imgLeft.intrinsicHeight
            )
            findViewById<TextView>(
                R.id.leftTextView).setCompoundDrawables(
                imgLeft,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.leftTextView).compoundDrawablePadding = padding
        } else {
            findViewById<TextView>(R.id.leftTextView).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Returns the trimmed stored value, never the hint, or "" when nothing was set.
     */
    fun getRightText(): String = textRight ?: ""

    /**
     * Only the alpha changes, 1f or 0.5f. The view's enabled state and click handling are left
     * untouched.
     */
    fun setEnable(enable: Boolean) {
        mEnable = enable
        if (mEnable) {
            findViewById<TextView>(R.id.rightTextView).alpha = 1f
            findViewById<TextView>(R.id.leftTextView).alpha = 1f
        } else {
            findViewById<TextView>(R.id.rightTextView).alpha = 0.5f
            findViewById<TextView>(R.id.leftTextView).alpha = 0.5f
        }
    }
}
