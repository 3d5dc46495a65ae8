/*
 * Draws a rounded color swatch over a blurred, tinted shadow, with an optional outline.
 * onSizeChanged shrinks the drawing area to 80% of the view and derives the corner radius, stroke
 * width, blur radius and both rectangles from the height. setFillColor remaps the color and picks
 * the shadow tint. onDraw rebuilds the shadow paint, then draws shadow, fill and outline in that
 * order. Nothing is drawn until a size change has created the rectangles.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red

import org.jetbrains.anko.withAlpha

/**
 * Description : 圆角颜色view
 */
class RoundColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var mWidth = 80f
    private var mHeight = 30f
    private val mFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mFillRect: RectF? = null
    private var mFillColor = Color.parseColor("#FFED0460")
    private var mStrokeWidth = 10f
    private val mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mStrokeColor = Color.parseColor("#FFFFFF")
    private var mRadius = 10f
    private var mMaskRadius = 10f
    private val mMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mMaskRect: RectF? = null
    private var mBlurMaskFilter: BlurMaskFilter? = null

    /**
     * Shadow gradient colors; setFillColor always sets both to the same value, so the gradient
     * yields a single tint.
     */
    private var startColor = Color.parseColor("#08000000")
    private var endColor = Color.parseColor("#08000000")
    /**
     * No shown method changes this, so the shadow is always drawn.
     */
    private var showMask = true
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
        mMaskPaint.isAntiAlias = true
        mMaskPaint.isDither = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //减小一些便于绘制阴影
        mWidth = w * 0.8f
        //减小一些便于绘制阴影
        mHeight = h * 0.8f

        // Example: for a 200 x 100 view, mHeight is 80, which gives stroke width 10, corner radius
        // 40 and blur radius 8.
        mStrokeWidth = mHeight / 8
        mRadius = mHeight / 2
        //这个主要是用来控制阴影的宽度
        mMaskRadius = mHeight / 10
        mFillPaint.strokeWidth = mStrokeWidth
        mStrokePaint.strokeWidth = mStrokeWidth

        // The shadow rectangle is the central 80% of the view, (20,10)-(180,90) for 200 x 100.
        // With blur radius 8, the fill rectangle becomes (36,18)-(164,82), which leaves room for
        // the blur around it.
        mMaskRect = RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f)
        //填充区域在阴影区域内左右各缩进两倍阴影半径，上下各缩进一倍
        mFillRect = RectF(w * 0.1f + 2 * mMaskRadius, h * 0.1f + mMaskRadius, w * 0.9f - 2 * mMaskRadius, h * 0.9f - mMaskRadius)

    }
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Paint colors are refreshed from the fields on each frame, so the setters need only
        // invalidate.
        mFillPaint.color = mFillColor
        mStrokePaint.color = mStrokeColor
        // 设置阴影画笔
        setMaskPaint()
        // 绘制阴影区域
        mFillRect?.let { rect ->
            if (showMask) {
                mMaskRect?.let {
                    // The shadow is drawn first, so the fill painted afterwards covers its center
                    // and only the blurred border shows.
                    canvas?.drawRoundRect(it, mRadius, mRadius, mMaskPaint)
                }
            }
            // 绘制填充区域
           canvas?.drawRoundRect(rect, mRadius, mRadius, mFillPaint)
           //绘制边框
           if (showStroke) {
               canvas?.drawRoundRect(rect, mRadius, mRadius, mStrokePaint)
           }
        }
    }

    /**
     * 添加阴影效果
     */
    private fun setMaskPaint() {
        // Runs on every draw, creating a new gradient and blur filter each time. The gradient
        // spans x = 0 to 64% of the view width (80% of mWidth), with color stops at 0 and 0.5 and
        // CLAMP beyond its end.
        val maskLinearGradient = LinearGradient(0f, -0f, mWidth * 0.8f, 0f,
                arrayOf(startColor, endColor).toIntArray(),
                floatArrayOf(0f, 0.5f), Shader.TileMode.CLAMP)
        mMaskPaint.shader = maskLinearGradient
        // The view is also switched to a software layer on every draw, not once at setup.
        mBlurMaskFilter = BlurMaskFilter(mMaskRadius, BlurMaskFilter.Blur.NORMAL)
        //BlurMaskFilter 需要软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, mMaskPaint)
        mMaskPaint.maskFilter = mBlurMaskFilter
    }

    /**
     * 设置颜色
     */

    fun setFillColor(@ColorInt color: Int ,@ColorInt strokeColor: Int = Color.parseColor("#FFFFFF")) {

        // 计算新的颜色 固定饱和度到100%
        mFillColor = calculateNewColor(color)

        // The white test applies to the remapped color and needs input red above 230, green at
        // least 103 and blue at least 60. Such colors get the fixed faint shadow tint, and all
        // others get a shadow of their own RGB at alpha 48. The outline color is always
        // strokeColor, and showStroke is left unchanged.
        if (isWhiteColorNeedDarkMask(mFillColor)) {
            startColor = Color.parseColor("#08000000")
            endColor = Color.parseColor("#08000000")
        }else {
            startColor = mFillColor.withAlpha(48)
            endColor = mFillColor.withAlpha(48)
        }
        mStrokeColor = strokeColor
        invalidate()
    }


    /**
     * 设置饱和度为100%
     */
    private  fun  calculateNewColor(color: Int): Int {

        // Alpha and red pass through unchanged. Green is scaled by 255/113 and blue by 255/66 with
        // integer division, each capped at 255; green 200 gives 451, which is capped to 255.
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
        // Only the outline is toggled; shadow visibility stays with showMask.
        showStroke = isShowStroke
        invalidate()
    }


    /**
     * 判断是否是白色
     */
   private  fun  isWhiteColorNeedDarkMask(@ColorInt color: Int) =
           color.red > 230 && color.green > 230 && color.blue > 230


}
