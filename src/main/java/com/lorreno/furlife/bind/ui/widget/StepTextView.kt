/*
 * A text view that cross-fades two step lines. An ObjectAnimator drives the textAlpha property
 * between 100 and 255, and each set rebuilds the text so that the first line fades as the second
 * darkens, then the reverse. A single line is shown plain, and an empty list does nothing.
 */
package com.lorreno.furlife.bind.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.Keep

/**
 * 两段步骤文字交替渐变显示
 */
class StepTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    private val stepTextList = ArrayList<String>()
    /**
     * Alpha of the second line, from 100 to 255. The first line uses 255 - textAlpha + 100, so at
     * 100 the two alphas are 255 and 100, and at 255 they are 100 and 255.
     */
    private var textAlpha: Int = 100
    private var animator: ObjectAnimator? = null

    fun setStepTextList(stepTextList: List<String>) {
        this.stepTextList.clear()
        this.stepTextList.addAll(stepTextList)
    }

    /**
     * 开始动画
     */
    fun startAnimation(duration: Long) {
        if (stepTextList.isEmpty()) {
            return
        }
        if (stepTextList.size < 2) {
            text = stepTextList[0]
        } else {
            if (animator == null) {
                // Given one target value, ofInt reads the start from getTextAlpha, here 100.
                // REVERSE with INFINITE then swings it from 100 to 255 and back.
                animator = ObjectAnimator.ofInt(this, "textAlpha", 255)
                animator?.apply {
                    setDuration(duration)
                    repeatMode = ObjectAnimator.REVERSE
                    repeatCount = ObjectAnimator.INFINITE
                    start()
                }
            } else {
                // A restart resets alpha to 100 so the cycle begins with the first line fully
                // dark. The existing animator keeps the duration it was created with.
                animator?.cancel()
                textAlpha = 100
                animator?.start()
            }
        }
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        // Cancelling leaves the text at whatever alpha the last frame set.
        animator?.cancel()
    }

    // 由 ObjectAnimator 通过属性名 "textAlpha" 反射调用
    @Keep
    fun setTextAlpha(alpha: Int) {
        this.textAlpha = alpha
        text = getSpan()
    }

    @Keep
    fun getTextAlpha(): Int {
        return textAlpha
    }

    private fun getSpan(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val step1Text = stepTextList[0]
        // Both alphas stay within 100..255, so toString(16) gives two hex digits; for example, 100
        // gives 64 and the colour #64000000.
        val span1 = ForegroundColorSpan(Color.parseColor("#" + (255 - textAlpha + 100).toString(16) + "000000"))
        appendWithSpan(step1Text, builder, span1)
        builder.append("\n\n")
        val step2Text = stepTextList[1]
        val span2 = ForegroundColorSpan(Color.parseColor("#" + textAlpha.toString(16) + "000000"))
        appendWithSpan(step2Text, builder, span2)
        return builder
    }

    private fun appendWithSpan(text: String, builder: SpannableStringBuilder, vararg style: CharacterStyle) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        val start = builder.length
        builder.append(text)
        val end = builder.length

        for (item in style) {
            builder.setSpan(item, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
