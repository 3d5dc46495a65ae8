/*
 * Wraps an edit field so code can show a name, while user edits reach an INameChange listener.
 * textCache holds the last name given to updateName, and the text watcher reports only text that
 * differs from it.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.lorreno.furlife.R
import com.lorreno.furlife.util.TextWatcherAdapter

import kotlinx.android.synthetic.main.widget_name_edit.view.*

/**
 * Description : 修改名称 view
 */
class NameEditView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int =0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    // Last name set from code; user typing never updates it.
    private var textCache: String = ""
    private var nameChange: INameChange? = null

    init {
        View.inflate(context, R.layout.widget_name_edit, this)

        initView()
    }

    private fun initView() {
        editName.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {

                // After updateName("Lamp"), typing "Lamp2" reports "Lamp2", but deleting back to
                // "Lamp" reports nothing because it matches the cache. Edits made before a
                // callback is registered are dropped.
                if (textCache != s.toString()) {
                    nameChange?.onNameChange(s.toString())
                }
            }
        })
    }

    /**
     * 添加回调
     */
    fun addOnNameChangeCallback(nameChange: INameChange) {
        this.nameChange = nameChange
    }

    /**
     * for 显示的时候初始化名字
     */
    fun updateName(name: String) {
        // Set before setText so the watcher fired by setText sees a matching cache and stays
        // silent; reversing the order would report the programmatic name as a user change.
        textCache = name
        editName.setText(name)
    }
}
