/*
 * Bottom sheet that lists repeat modes through SelectDayAdapter, seeded with modeList. The select
 * button reads the adapter's mode strings, passes them to callback and dismisses; cancel dismisses
 * without calling it. Touches outside the sheet don't close it.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorreno.furlife.R
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightRepeatMode

class SelectDayDialog(context: Context,
                      private val modeList: List<LightRepeatMode>,
                      private val callback: (modeStrList: List<String>) -> Unit) :
    BottomSheetDialog(context) {

    init {
        // The layout must be set before initView, whose findViewById calls look up views in it.
        setContentView(R.layout.dialog_select_day)
        initView()
        setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSelect)!!.setOnClickListener {
            // The cast holds because initView installs a SelectDayAdapter below before any tap can
            // happen.
            callback.invoke((findViewById<RecyclerView>(R.id.selectDayRV)!!.adapter as SelectDayAdapter).getSelectModeStr())
            dismiss()
        }

        findViewById<RecyclerView>(R.id.selectDayRV)!!.adapter = SelectDayAdapter(modeList)

        findViewById<RecyclerView>(R.id.selectDayRV)!!.layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.selectDayRV)!!.addItemDecoration(
            DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
        )
    }
}
