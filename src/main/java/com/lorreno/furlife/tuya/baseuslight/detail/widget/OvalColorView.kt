/*
 * Draws a filled oval inset from the view bounds, with an optional outline over the same oval.
 * onSizeChanged derives the stroke width and inset rectangle from the height. setFillColor remaps
 * the color and picks the outline color, and onDraw copies the stored colors into the two paints
 * on every frame. Nothing is drawn until the first size change has created mFillRect.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red

/**
 * 圆柱颜色view 类似蜡烛颜色view
 *
 */
class OvalColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var mWidth = 80
    private var mHeight = 80
    private val mFillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mFillRect: RectF? = null
    private var mFillColor = Color.parseColor("#FFED0460")
    private var mStrokeWidth = 10f
    private val mStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mStrokeColor = Color.parseColor("#FFFFFF")
    private var showStroke = false

    init {
        mFillPaint.isAntiAlias = true
        mFillPaint.isDither = true
        mFillPaint.style = Paint.Style.FILL
        mFillPaint.color = mFillColor
        mStrokePaint.isAntiAlias = true
        mStrokePaint.isDither = true
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.color = mStrokeColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        //画笔宽度为高度的1/15
        mStrokeWidth = mHeight / 15f
        // For example, a 120 px wide, 150 px tall view gets a stroke width of 10 and a fill
        // rectangle from (10,10) to (110,140), so the outline, centered on the oval edge, stays
        // inside the view.
        mFillPaint.strokeWidth = mStrokeWidth
        mStrokePaint.strokeWidth = mStrokeWidth

        //矩形四边各向内缩进一个画笔宽度
        mFillRect = RectF(mStrokeWidth, mStrokeWidth,
            mWidth - mStrokeWidth, mHeight - mStrokeWidth)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Colors are copied into the paints here, so the setters only change fields and call
        // invalidate.
        mFillPaint.color = mFillColor
        mStrokePaint.color = mStrokeColor

        // 绘制填充区域
        mFillRect?.let {
            canvas?.drawOval(it, mFillPaint)
            //绘制边框
            if (showStroke) {
                canvas?.drawOval(it, mStrokePaint)
            }
        }
    }

    /**
     * 设置颜色
     */

    fun setFillColor(@ColorInt color: Int ,@ColorInt strokeColor: Int = Color.parseColor("#FFFFFF")) {
        // 计算新的颜色 固定饱和度到100%
        mFillColor = calculateNewColor(color)

        // The white test runs on the remapped color and passes only when the input red is above
        // 230, green at least 103 and blue at least 60. Such colors replace strokeColor with a
        // fixed mask color and force the outline on. Other colors use strokeColor, but showStroke
        // keeps its previous value, including true left by an earlier white color.
        if (isWhiteColorNeedDarkMask(mFillColor)) {
            mStrokeColor = Color.parseColor("#08000000")
            showStroke = true
        }else {
            mStrokeColor = strokeColor
        }

        invalidate()
    }

    /**
     * 设置饱和度为100%
     */
    private  fun  calculateNewColor(color: Int): Int {

        // Keeps alpha and red, scales green by 255/113 and blue by 255/66 with integer division,
        // and caps both at 255. Example: 0xFF3C5A21 gives green 90*255/113 = 203 and blue
        // 33*255/66 = 127, so the result is argb(255, 60, 203, 127).
        val alpha = color shr 24 and 0xff;
        val  red = color shr 16 and 0xff;
        // 设置饱和度为100%
        val saturation =  (color shr 8 and 0xff) * 255 /113;
        val saturationR =  if (saturation > 255) 255 else saturation

        val  dightness =  (color and 0xff)*255 / 66;
        val  dightnessR =  if (dightness > 255) 255 else dightness

        return Color.argb(alpha, red, saturationR, dightnessR)
    }

    /**
     * 设置是否显示白色的边缘
     */

    fun setShowStroke(isShowStroke: Boolean) {
        // Can turn the outline off after a white color forced it on; a later white setFillColor
        // turns it back on.
        showStroke = isShowStroke
        invalidate()
    }


    /**
     * 判断是否是白色
     */
    private  fun  isWhiteColorNeedDarkMask(@ColorInt color: Int) =
           color.red > 230 && color.green > 230 && color.blue > 230
}
