/*
 * A row of single-character EditText boxes for typing a verification code. The constructor reads
 * the styled attributes and then builds the boxes once; the setters only store values and leave
 * boxes that already exist unchanged. The view registers itself as text watcher, key listener and
 * focus listener on every box. Typing moves focus to the first empty box, delete clears the last
 * filled box, and once every box is filled the joined code goes to onComplete, once for each
 * distinct value.
 */
package com.lorreno.furlife.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lorreno.furlife.R

class VerifyCodeView : LinearLayout, TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    private val mContext: Context = context
    // 记录当前有多少个EditText
    private var mEtNumber: Int = 0

    private var mEtWidth: Int = 0
    private var mEtHeight: Int = 0
    private var mEtPadding: Int = 0
    private var mEtTextColor: Int = 0
    private var mEtTextSize: Float = 0f
    private var mEtTextBg: Int = 0
    private var mCursorDrawable: Int = 0
     private var mEtInputType: VCInputType? = null
    // 记录上次是否已完成
    private var lastResult = ""
    /**
     * Time in milliseconds of the last delete that cleared a box; backFocus ignores another delete
     * within 100 ms of it.
     */
    private var endTime: Long = 0

    /**
     * onComplete fires only while this is set; onChanged fires each time a box gains focus.
     */
    var verifyCodeListener: VerifyCodeListener? = null

    enum class VCInputType {
        NUMBER, //不可设置密码，只有数字键盘
        NUMBERPASSWORD, //可以设置密码，数字键盘
        TEXT, //不可设置密码，
        TEXTPASSWORD //可以设置密码
    }

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        lastResult = ""

        // 不同效果
        val a = mContext.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView)
        this.mEtNumber = a.getInteger(R.styleable.VerifyCodeView_number, 4)
        // The attribute's integer is used as an index into the enum values, so 1 gives
        // NUMBERPASSWORD, and any value outside 0..3 throws ArrayIndexOutOfBoundsException.
        this.mEtInputType = VCInputType.values()[a.getInt(R.styleable.VerifyCodeView_inputType, VCInputType.NUMBER.ordinal)]
        this.mEtWidth = a.getDimensionPixelSize(R.styleable.VerifyCodeView_et_width, 120)
        this.mEtHeight = a.getDimensionPixelSize(R.styleable.VerifyCodeView_et_height, 120)
        this.mEtPadding = a.getDimensionPixelSize(R.styleable.VerifyCodeView_et_padding, 10)
        this.mEtTextColor = a.getColor(R.styleable.VerifyCodeView_et_textColor, Color.BLACK)
        this.mEtTextSize = a.getDimensionPixelSize(R.styleable.VerifyCodeView_et_textSize, 16).toFloat()
        this.mEtTextBg = a.getResourceId(R.styleable.VerifyCodeView_et_bg, R.drawable.edit_verify_code)
        this.mCursorDrawable = a.getResourceId(R.styleable.VerifyCodeView_cursor_bg, R.drawable.edit_cursor)
        // Recycling has to come after every read from the typed array.
        a.recycle()
        initView()
    }

    /**
     * These accessors only read or write the fields; the boxes built in the constructor keep the
     * values they had at that time.
     */
    fun getmEtNumber(): Int {
        return mEtNumber
    }

    fun setmEtNumber(mEtNumber: Int) {
        this.mEtNumber = mEtNumber
    }

    fun getmEtInputType(): VCInputType? {
        return mEtInputType
    }

    fun setmEtInputType(mEtInputType: VCInputType) {
        this.mEtInputType = mEtInputType
    }

    fun getmEtWidth(): Int {
        return mEtWidth
    }

    fun setmEtWidth(mEtWidth: Int) {
        this.mEtWidth = mEtWidth
    }

    fun getmEtTextColor(): Int {
        return mEtTextColor
    }

    fun setmEtTextColor(mEtTextColor: Int) {
        this.mEtTextColor = mEtTextColor
    }

    fun getmEtTextSize(): Float {
        return mEtTextSize
    }

    fun setmEtTextSize(mEtTextSize: Float) {
        this.mEtTextSize = mEtTextSize
    }

    fun getmEtTextBg(): Int {
        return mEtTextBg
    }

    fun setmEtTextBg(mEtTextBg: Int) {
        this.mEtTextBg = mEtTextBg
    }

    fun getmCursorDrawable(): Int {
        return mCursorDrawable
    }

    fun setmCursorDrawable(mCursorDrawable: Int) {
        this.mCursorDrawable = mCursorDrawable
    }

    /**
     * 设置内容
     */
    @SuppressLint("ResourceAsColor")
    private fun initView() {
        // Creates mEtNumber boxes, with each box's id equal to its position, which the index-based
        // lookups below rely on.
        for (i in 0 until mEtNumber) {
            val editText = EditText(mContext)
            initEditText(editText, i)
            addView(editText)
            if (i == 0) {
                editText.isFocusable = true
            }
        }
    }


    /**
     * 设置EditText属性
     */
    private fun initEditText(editText: EditText, i: Int) {
        val params = LinearLayout.LayoutParams(mEtWidth, mEtHeight)
        params.leftMargin = mEtPadding
        params.rightMargin = mEtPadding
        params.gravity = Gravity.CENTER
        editText.layoutParams = params
        editText.gravity = Gravity.CENTER
        editText.id = i
        editText.isCursorVisible = true
        editText.maxEms = 1
        editText.setTextColor(mEtTextColor)
        editText.textSize = mEtTextSize
        editText.maxLines = 1
        // The length filter limits each box to one character; maxEms and maxLines only affect its
        // size.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        if (mEtInputType != null) {
            when (mEtInputType) {
                VCInputType.NUMBER -> editText.inputType = InputType.TYPE_CLASS_NUMBER
                VCInputType.NUMBERPASSWORD -> editText.inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                VCInputType.TEXT -> editText.inputType = InputType.TYPE_CLASS_TEXT
                VCInputType.TEXTPASSWORD -> editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                else -> editText.inputType = InputType.TYPE_CLASS_NUMBER
            }
        } else {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        editText.setPadding(0, 0, 0, 0)
        editText.setOnKeyListener(this)
        // 通过反射修改光标样式
        try {
            // Sets TextView's private cursor drawable field by reflection; if the field is missing
            // or access fails, the exception is ignored and the default cursor stays.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(editText, mCursorDrawable)
        } catch (ignored: Exception) {
        }

        editText.addTextChangedListener(this)
        editText.onFocusChangeListener = this
        editText.setOnKeyListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Runs for every box. Only a character being entered moves focus, because clearing a box
     * leaves it empty.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.isNotEmpty()) {
            focus()
        }

    }

    /**
     * Key listeners get both the down and the up event, so backFocus runs twice for each press,
     * and its 100 ms check makes the second call do nothing; returning false lets the box also
     * handle the key normally.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            backFocus()
        }
        return false
    }


    /**
     * 设置是否可编辑
     */
    override fun setEnabled(enabled: Boolean) {
        // Only the child boxes change state, since the superclass method is not called.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    /**
     * 当editText获得焦点时判断该向哪个获得焦点，满填或从上往下依次获得焦点
     */
    private fun focus() {
        // Scans left to right and gives the cursor and focus to the first empty box, hiding the
        // cursor on filled boxes before it; with "1","2","","" the third box is focused.
        for (i in 0 until childCount) {
            val result = (getChildAt(i) as EditText).text
            if (result.isEmpty()) {
                (getChildAt(i) as EditText).isCursorVisible = true
                getChildAt(i).requestFocus()
                return
            } else {
                (getChildAt(i) as EditText).isCursorVisible = false
            }
        }

        // Reached only when no box is empty. The full code is reported only if it differs from the
        // last one reported, so "1234" fires once and changing the last digit to "1235" fires
        // again.
        val result = (getChildAt(mEtNumber - 1) as EditText).text
        if (result.length > 0) {
            getChildAt(mEtNumber - 1).requestFocus()

            val finalResult = this.result
            // 当内容修改时，
            if (lastResult != finalResult) {
                performFocusChanged(finalResult)
            }

        }

    }

    /**
     * 蛋疼的删除效果实现方法
     */
    private fun backFocus() {
        // Scans right to left and clears the last filled box, so with "1","2","","" the second box
        // is emptied and focused; endTime is updated only when a box is cleared.
        val backCurrentTime = System.currentTimeMillis()
        for (i in mEtNumber - 1 downTo 0) {
            val result = (getChildAt(i) as EditText).text
            if (result.length > 0 && backCurrentTime - endTime > 100) {
                (getChildAt(i) as EditText).setText("")
                (getChildAt(i) as EditText).isCursorVisible = true
                getChildAt(i).requestFocus()
                this.endTime = backCurrentTime
                break
            }
        }

    }

    /**
     * 获取验证码完成状态
     */
    private fun performFocusChanged(content: String) {
        if (verifyCodeListener != null) {
            // lastResult is updated only when a listener exists, so a code completed before the
            // listener is set is still reported later.
            lastResult = content
            verifyCodeListener!!.onComplete(content)
        }
    }

    interface VerifyCodeListener {
        fun onComplete(content: String)

        fun onChanged()
    }


    /**
     * 获取验证码的内容
     */
    val result: String
        get() {
            // Joins the boxes in order; empty boxes add nothing, so "1","","3" gives "13".
            val result = StringBuffer()
            for (i in 0 until mEtNumber) {
                result.append((getChildAt(i) as EditText).text)
            }
            return result.toString()
        }

    /**
     * Any box that gains focus routes through focus(), so tapping a later box moves focus back to
     * the first empty one.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            focus()
            verifyCodeListener?.onChanged()
        }
    }
    /**
     * 弹出输入法
     */
    fun showKeyboard() {
        // Shows the keyboard for each box that accepts focus; each request also runs focus()
        // through onFocusChange, so focus ends on the first empty box, or on the last box when all
        // are full.
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if(v.requestFocus()){
                getIMMService(v.context).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun getIMMService(context: Context): InputMethodManager {
        // The input method service is looked up through the application context.
        return context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

}
