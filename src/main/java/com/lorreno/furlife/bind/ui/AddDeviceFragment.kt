/*
 * Shows a fixed list of device types to add and routes a tap on one to the matching bind screen,
 * while a BLE scan runs in the background and its result count is shown on the search view. The
 * scanner is created in onCreate, started in onStart, observed from onResume and released in
 * onDestroy. Tapping the count view opens a bottom dialog that shares the same scanner and reports
 * back through returnBindByHand or bindDevice. The activity-scoped SharedDeviceVM carries the
 * device type, bind mode and scan record to the screens reached for the Tuya light.
 */
package com.lorreno.furlife.bind.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorreno.blelib.BleScanOptions
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.AutoBindScanner
import com.lorreno.furlife.bind.DeviceScanRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.adapter.AddDeviceAdapter
import com.lorreno.furlife.bind.ui.factory.BindFactory
import com.lorreno.furlife.bind.ui.tuya.BindMode
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.bind.ui.widget.BottomDialogCallback
import com.lorreno.furlife.bind.ui.widget.SearchDeviceBottomDialog
import com.lorreno.furlife.bind.ui.widget.SearchNumberView
import com.lorreno.furlife.bind.ui.widget.SearchStep
import com.lorreno.furlife.device.IDeviceBundle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.android.ext.android.inject

/**
 * Acts as the callback for the search dialog it creates, so the dialog's choice comes back here to
 * close it and then bind or navigate.
 */
class AddDeviceFragment : Fragment(), BottomDialogCallback {

    private val deviceBundle: IDeviceBundle by inject()
    /**
     * Built in onCreate from the injected bundle, so it must not be used before onCreate; the
     * search dialog receives this same instance.
     */
    private lateinit var scanner: AutoBindScanner

    /**
     * Null when no dialog is held; set back to null whenever the dialog is hidden, so the next tap
     * builds a fresh dialog.
     */
    private var deviceBottomDialog: SearchDeviceBottomDialog? = null
    /**
     * Taken from the activity's provider rather than the fragment's, so the screens navigated to
     * next see the same instance and its values.
     */
    private lateinit var sharedDeviceVM: SharedDeviceVM

    private var returnBindByHand = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment has no activity, because every Tuya route depends on this view
        // model.
        sharedDeviceVM = activity?.let {
            ViewModelProviders.of(it).get(SharedDeviceVM::class.java)
        } ?: throw Exception("Invalid Activity")

        scanner = AutoBindScanner(deviceBundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.add_device_title)

        requireView().findViewById<SearchNumberView>(R.id.searchNumberView).apply {
            setOnClickListener {
                showSearchDeviceDialog()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.addDeviceRecyclerView).also {
            it.layoutManager = LinearLayoutManager(activity)
        }.apply {
            val adapter = AddDeviceAdapter().apply {
                // For example, BASEUS_LIGHT stores the type and BIMODAL mode and opens the Tuya
                // bind screen, SMART_LOCK opens the QR bind screen with its type, and any other
                // type opens the generic bind screen with its type.
                itemClickListener = {
                    when (it) {
                        DeviceType.BASEUS_LIGHT -> {
                            val directions =
                                AddDeviceFragmentDirections.actionAddDeviceFragmentToBindTuyaDeviceFragment()
                            sharedDeviceVM.updateBindDeviceType(it)
                            sharedDeviceVM.updateBindMode(BindMode.BIMODAL)
                            findNavController().navigate(directions)
                        }
                        DeviceType.SMART_LOCK -> {
                            val directions =
                                AddDeviceFragmentDirections.actionAddDeviceFragmentToBindDeviceViaQRFragment()
                                    .setType(it.type)

                            findNavController().navigate(directions)
                        }
                        else -> {
                            val directions =
                                AddDeviceFragmentDirections.actionAddDeviceFragmentToBindDeviceFragment()
                                    .setType(it.type)

                            findNavController().navigate(directions)
                        }
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.addDeviceRecyclerView).adapter = adapter

            // The list order sets the order in which rows are displayed.
            adapter.updateData(
                mutableListOf(
                    DeviceType.BASEUS_AIRNORA,
                    DeviceType.BASEUS_LIGHT,
                    DeviceType.BASEUS_T3,
                    DeviceType.BASEUS_T2,
                    DeviceType.BASEUS_T1,
                    DeviceType.SMART_LOCK
                )
            )
        }
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()

        // Only names of T1, T2, T3 and TAG are matched by the scan; bindToLifecycle ends the
        // subscription at the lifecycle event matching onStart, and errors are only logged.
        scanner.startScan(
            BleScanOptions(
                listOf(
                    DeviceType.BASEUS_T1.bleName,
                    DeviceType.BASEUS_T2.bleName,
                    DeviceType.BASEUS_T3.bleName,
                    DeviceType.BASEUS_TAG.bleName
                )
            )
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).bindToLifecycle(this)
            .doOnError {
                Logger.e(it, "AutoBindScanner.start()")
            }.subscribe()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // The stream is observed on the main thread because the results update a view.
        scanner.obtainScanResultsStream()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                // An empty result list shows SEARCHNONE; a list of three records shows
                // SEARCHFINISH(3).
                if (it.isEmpty()) {
                    requireView().findViewById<SearchNumberView>(R.id.searchNumberView)
                        .updateSearhcStep(SearchStep.SEARCHNONE)
                }else{
                    requireView().findViewById<SearchNumberView>(R.id.searchNumberView)
                        .updateSearhcStep(SearchStep.SEARCHFINISH(it.size))

                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the scanner's creation in onCreate, so the scanner outlives stop and start
        // cycles while the fragment exists.
        scanner.release()
    }

    private fun showSearchDeviceDialog() {
        // A new dialog is created only when none is held or the held one is not showing; a dialog
        // already showing is left as is.
        if (deviceBottomDialog == null || deviceBottomDialog?.isShowing!!.not()) {
            deviceBottomDialog = SearchDeviceBottomDialog(context!!, this, scanner).also {
                if (it.isShowing.not()) {
                    it.show()
                }
            }
        }
    }

    private fun hideSearchDeviceDialog() {
        // The reference is cleared even when the dialog was not showing, so a stale dialog is
        // never reused.
        if (deviceBottomDialog?.isShowing == true) deviceBottomDialog?.hide()
        deviceBottomDialog = null
    }

    override fun returnBindByHand() {
        returnBindByHand = true
        hideSearchDeviceDialog()
    }

    override fun bindDevice(deviceRecord: DeviceScanRecord) {
        // The dialog is closed before binding starts, so it is gone before any navigation away
        // from this screen.
        hideSearchDeviceDialog()
        performBindDevice(deviceRecord)
    }

    private fun performBindDevice(deviceRecord: DeviceScanRecord) {
        // The record's advertised name decides the type, and with it whether the Tuya path or the
        // generic bind is taken.
        DeviceType.fromBleName(deviceRecord.bleName).also { deviceType ->
            if (deviceType == DeviceType.BASEUS_LIGHT) {
                toBindTuyaDevice(deviceType, deviceRecord)
                // Returning here keeps the light away from the generic bind below.
                return
            }

            // The detail is built inside the chain, so a record that cannot be bound (a tag with a
            // bud still in its case) ends in the bind's error handling instead of throwing here.
            bindDevice(deviceBundle, deviceType) {
                BindFactory.domainCreator(deviceType).createDeviceDetail(deviceRecord.scanRecord)
            }
        }
    }

    private fun toBindTuyaDevice(deviceType: DeviceType, deviceRecord: DeviceScanRecord) {
        val directions =
            AddDeviceFragmentDirections.actionAddDeviceFragmentToInputWifiFragment()
        // Type, mode and record go into the shared view model before navigating, so the Wi-Fi
        // input screen and the ones after it can read them.
        sharedDeviceVM.updateBindDeviceType(deviceType)
        sharedDeviceVM.updateBindMode(BindMode.BIMODAL)
        sharedDeviceVM.deviceScanRecord = deviceRecord
        findNavController().navigate(directions)
    }
}
