/*
 * Shows the share records of the smart lock whose MAC the host activity supplies, and lets the
 * user stop a share. The MAC is read in onAttach. onViewCreated builds the list first and then the
 * view model, which loads the shares and reports load and stop progress through two LiveData
 * streams that are rendered here with the waiting indicator and toasts. A row's stop action opens
 * a confirm dialog that calls stopShare, and a successful result passes the share id to the
 * adapter. Without a MAC, or when the current device is not a SmartLockDevice, no request is made.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.app.waiting.Waiting
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.setting.devicesetting.data.ObtainDeviceShareState
import com.lorreno.furlife.setting.devicesetting.data.StopShareDeviceState
import com.lorreno.furlife.setting.devicesetting.ui.adapter.DeviceShareAdapter
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModel
import com.lorreno.furlife.setting.util.InjectorUtils
import com.lorreno.furlife.widget.showToast
import org.jetbrains.anko.alert
import org.koin.android.ext.android.inject

class DeviceShareFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    private lateinit var viewModel: DeviceSettingViewModel

    private lateinit var deviceShareAdapter: DeviceShareAdapter

    private var mac: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement IDeviceSettingView, mac stays null, initData sets nothing
        // up, and the dialog's confirm button does nothing.
        if (context is IDeviceSettingView) {
            mac = context.getDeviceMac()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.device_share)

        initView()
        initData()
    }

    private fun initView() {
        deviceShareAdapter = DeviceShareAdapter()

        requireView().findViewById<RecyclerView>(R.id.deviceShareRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.deviceShareRecyclerView).adapter =
            deviceShareAdapter

        // Rows never stop a share directly; each request goes through the confirm dialog first.
        deviceShareAdapter.stopShareCallback = { shareId: String ->
            showStopShareDeviceDialog(shareId)
        }
    }

    private fun showStopShareDeviceDialog(shareId: String) {
        requireActivity().alert {
            titleResource = R.string.stop_share_device_title
            messageResource = R.string.stop_share_device_content
            negativeButton(android.R.string.cancel) {
            }
            positiveButton(android.R.string.yes) {
                mac?.let {
                    // The device is looked up again when the user confirms; if it is not a
                    // SmartLockDevice, the safe cast yields null and the tap has no effect.
                    val smartLockDevice = deviceBundle.currentDevice(it) as? SmartLockDevice
                    smartLockDevice?.let { d ->
                        viewModel.stopShare(shareId, d)
                    }
                }
            }
        }.show()
    }

    private fun initData() {
        mac?.let {
            val factory = InjectorUtils.provideDeviceSettingViewModelFactory(deviceBundle)
            // viewModel is lateinit and is assigned only here, only when mac is non-null. Every
            // other use of it sits behind a mac check or inside an observer registered below.
            viewModel = ViewModelProviders.of(this, factory)
                .get(DeviceSettingViewModel::class.java)

            getDeviceShareData(it)

            viewModel.deviceShareData.observe(this, Observer { obtainDeviceShareState ->
                handleDeviceShareStateData(obtainDeviceShareState)
            })

            viewModel.stopDeviceStateData.observe(this, Observer { stopShareDeviceState ->
                renderStopShareDeviceState(stopShareDeviceState)
            })
        }
    }

    private fun renderStopShareDeviceState(stopShareDeviceState: StopShareDeviceState) {
        when (stopShareDeviceState) {
            StopShareDeviceState.StoppingShareDevice -> {
                Waiting.show()
            }
            is StopShareDeviceState.StopShareDeviceFail -> {
                Waiting.hide()
                // A failure whose exception has no message still shows a toast, with empty text.
                showToast(stopShareDeviceState.error.message ?: "")
            }
            is StopShareDeviceState.StopShareDeviceResult -> {
                Waiting.hide()
                // A result with success false means the call finished without stopping the share,
                // so a fixed string is shown instead of an error message.
                if (stopShareDeviceState.success) {
                    deviceShareAdapter.stopShareSuccess(stopShareDeviceState.shareId)
                } else {
                    showToast(R.string.stop_share_device_fail)
                }
            }
        }
    }

    private fun handleDeviceShareStateData(obtainDeviceShareState: ObtainDeviceShareState) {
        when (obtainDeviceShareState) {
            ObtainDeviceShareState.ObtainDeviceShareLoading -> {
                Waiting.show()
            }
            is ObtainDeviceShareState.ObtainDeviceShareLoadFail -> {
                Waiting.hide()
                showToast(obtainDeviceShareState.errorMsg)
            }
            is ObtainDeviceShareState.ObtainDeviceShareSuccess -> {
                Waiting.hide()
                // The adapter's updateData receives the whole list from each successful load.
                deviceShareAdapter.updateData(obtainDeviceShareState.data)
            }
        }
    }

    private fun getDeviceShareData(mac: String) {
        val smartLockDevice = deviceBundle.currentDevice(mac) as? SmartLockDevice
        smartLockDevice?.let {
            viewModel.getDeviceShareData(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store calls onCleared on the view model, so a recreated view gets a fresh
        // instance from ViewModelProviders and loads the data again.
        viewModelStore.clear()
    }
}
