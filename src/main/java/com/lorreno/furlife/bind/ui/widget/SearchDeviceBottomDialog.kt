/*
 * Shows a bottom sheet that lists devices found by an AutoBindScanner and passes the user's choice
 * to a BottomDialogCallback. Construction inflates the layout, wires the views and subscribes to
 * the scanner's result stream. On the main thread, each emitted list replaces the cached records,
 * the adapter's icons and the count text. Cancelling the dialog completes an internal subject that
 * ends that subscription.
 */
package com.lorreno.furlife.bind.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.AutoBindScanner
import com.lorreno.furlife.bind.DeviceScanRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.adapter.SearchDeviceAdapter
import com.lorreno.furlife.util.getString
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.KoinComponent

class SearchDeviceBottomDialog(
        context: Context,
        private val callback: BottomDialogCallback,
        private val scanner: AutoBindScanner
) : BottomSheetDialog(context), KoinComponent {

    /**
     * The cancel listener completes this once, and takeUntil uses it to end the scan subscription.
     * Only cancel, such as a back press, fires that listener; dismiss() does not.
     */
    private val lifecycle = PublishSubject.create<Any>()
    /**
     * Kept in the same order as the icons handed to the adapter, so a clicked position indexes
     * straight into it.
     */
    private val deviceListCache = mutableListOf<DeviceScanRecord>()
    private var adapter: SearchDeviceAdapter? = null

    init {
        setContentView(R.layout.dialog_searching_device)
        initView()
        // Touches outside the sheet do not cancel it.
        setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        adapter = SearchDeviceAdapter(mutableListOf(), { position ->
            val deviceRecord = deviceListCache[position]
            callback.bindDevice(deviceRecord)
        })
        findViewById<RecyclerView>(R.id.rvSearchDevice)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.rvSearchDevice)!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<TextView>(R.id.tvReturn)!!.setOnClickListener {
            callback.returnBindByHand()
        }
        setOnCancelListener {
            lifecycle.onComplete()
        }
        watchSearchDeviceStream()
    }

    @SuppressLint("CheckResult")
    private fun watchSearchDeviceStream() {
        obtainSearchDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycle)
                .subscribe {
                    showSearchDeviceList(it)
                }
    }

    private fun showSearchDeviceList(list: List<DeviceScanRecord>) {
        Log.e("TAOTAO", "list size = ${JSON.toJSONString(list)}")
        deviceListCache.clear()
        deviceListCache.addAll(list)
        // The adapter gets only one icon per record, taken from DeviceType.fromBleName on that
        // record's BLE name.
        adapter?.update(list.map { DeviceType.fromBleName(it.bleName).iconAvatar }.toList())
        findViewById<TextView>(R.id.tvSearchDeviceNumber)!!.text =
                getString(R.string.device_search_number).format(deviceListCache.size)
    }

    private fun obtainSearchDevice(): Observable<List<DeviceScanRecord>> {
        return scanner.obtainScanResultsStream()
    }


}
