/*
 * Shows the Wi-Fi networks found by scanning while the screen is visible, and hands the chosen
 * SSID back through the activity-scoped SharedDeviceVM. The adapter is built in onViewCreated, and
 * onStart subscribes to scan results, each of which replaces the list. Tapping a row writes the
 * SSID into the VM and pops back. InputWifiFragment's observer then puts it in the name field.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.util.wifi.WifiHelper
import com.lorreno.furlife.widget.setTitle
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_tuya_select_wifi.*

class SelectWifiFragment : Fragment() {

    // The adapter is created in initView during onViewCreated, which runs before onStart, so it
    // exists when scan results call update.
    private lateinit var adapter: WifiListAdapter

    private lateinit var sharedDeviceVM: SharedDeviceVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the same activity-scoped VM instance InputWifiFragment uses, so updateWifiInfo
        // here reaches that screen's observer.
        sharedDeviceVM = activity?.run {
            ViewModelProviders.of(this).get(SharedDeviceVM::class.java)
        } ?: throw Exception("Invalid Activity")

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tuya_select_wifi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.select_wifi)
        initView()
    }


    override fun onStart() {
        super.onStart()

        // The subscription is made in onStart, and bindToLifecycle ends it at the matching stop
        // event, so scanning restarts each time the screen becomes visible. Errors are only
        // logged, and the list keeps its last contents.
        WifiHelper.wifiScanChanges()
                .compose(Transformers.asyncAndWaiting())
                .bindToLifecycle(this)
                .subscribe(Consumer {
                    adapter.update(it)
                }, Consumer {
                    Logger.e(it, "scan wifi error")
                })
    }

    private fun initView() {
        // Picking an SSID stores it in the shared VM and returns to the previous screen
        adapter = WifiListAdapter { ssid: String ->
            sharedDeviceVM.updateWifiInfo(ssid)
            // The screen pops back rather than navigating forward, so the existing input screen is
            // reused and receives the SSID through its observer.
            findNavController().popBackStack()
        }
        wifiListRV.adapter = adapter
        wifiListRV.layoutManager = LinearLayoutManager(context)
        // A vertical divider separates the rows of the vertical linear list.
        wifiListRV.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

    }
}
