/*
 * Draws a filled circle centered in the view, with an optional icon drawable centered on top of
 * it. The icon, its size and the circle color are read once from XML attributes at construction.
 * The radius starts at zero, so no circle shows until setCircleRadius is called; each later call
 * redraws with the new radius.
 */
package com.lorreno.furlife.setting.devicesetting.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.lorreno.furlife.R

class RangeImageIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private var mIcon: Drawable? = null
    private var mIconSize: Int = 0
    private var mCircleRadius: Int = 0
    private var mCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mCirclePaint.style = Paint.Style.FILL
        context.obtainStyledAttributes(attrs, R.styleable.RangeImageIndicator)?.run {
            mIcon = getDrawable(R.styleable.RangeImageIndicator_riiIcon)
            // Falls back to 100 pixels when the layout gives no icon size.
            mIconSize = getDimensionPixelSize(R.styleable.RangeImageIndicator_riiIconSize, 100)

            val defaultCircleColor = Color.parseColor("#8879C1F8")
            // The parsed ARGB value is used only when the layout sets no circle color.
            mCirclePaint.color = getColor(R.styleable.RangeImageIndicator_riiCircleColor, defaultCircleColor)
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Integer halving: a width of 101 gives a center x of 50.
        val halfWidth = width / 2
        val halfHeight = height / 2

        canvas.drawCircle(halfWidth.toFloat(), halfHeight.toFloat(), mCircleRadius.toFloat(), mCirclePaint)

        mIcon?.run {
            val halfSize = mIconSize / 2
            // Bounds are recomputed on every draw, so the icon stays centered after a resize; with
            // mIconSize 100 in a 300x200 view they are (100, 50, 200, 150).
            setBounds(halfWidth - halfSize, halfHeight - halfSize, halfWidth + halfSize, halfHeight + halfSize)
            draw(canvas)
        }
    }

    fun setCircleRadius(circleRadius: Int) {
        mCircleRadius = circleRadius
        invalidate()
    }

}
