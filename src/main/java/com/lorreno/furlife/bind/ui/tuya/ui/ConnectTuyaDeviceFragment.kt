/*
 * Runs the last step of pairing a Tuya device. When the fragment starts, it takes the Wi-Fi name
 * and password from its navigation arguments, and the pre-bind options and bind mode from a view
 * model scoped to the activity. It then runs either an access-point bind or a Bluetooth bind. The
 * bound device is turned into a device record and added to the device bundle, then a toast shows
 * and the host activity finishes. Missing pre-bind options, a detached fragment or any stream
 * error send the user to the failure screen instead.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.lorreno.connection.api.APBindOpts
import com.lorreno.connection.api.BleBindOpts
import com.lorreno.connection.api.ITuya
import com.lorreno.connection.api.ITuyaBinder
import com.lorreno.connection.api.ITuyaFinder
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.tuya.BindMode
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.device.toDeviceDO
import com.lorreno.furlife.widget.setTitle
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import org.koin.android.ext.android.inject

class ConnectTuyaDeviceFragment : Fragment(){

    /**
     * This is scoped to the activity through ViewModelProviders, so it holds the same instance
     * other fragments of that activity get; onCreate throws if no activity is attached.
     */
    private lateinit var sharedDeviceVM: SharedDeviceVM
    private val args: ConnectTuyaDeviceFragmentArgs by navArgs()
    /**
     * Created when the fragment is constructed, while binder and deviceBundle are resolved lazily
     * through Koin on first use.
     */
    private val finder: ITuyaFinder = ITuya.obtainFinder()
    private val binder: ITuyaBinder by inject()
    private val deviceBundle: IDeviceBundle by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.run {
            sharedDeviceVM = ViewModelProviders.of(this).get(SharedDeviceVM::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tuya_connect_device, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTitle(getTitleByStep())
    }

    override fun onStart() {
        super.onStart()
        // Because this runs on every onStart, coming back to a started fragment begins a fresh
        // bind attempt.
        performConnectDevice()
    }


    @SuppressLint("CheckResult")
    private fun performConnectDevice() {
        val wifiSsid = args.wifiName
        val wifiPassword = args.wifiPassword

        val preBindOpts = sharedDeviceVM.getPreBindOpts()
        val bindMOde = sharedDeviceVM.getBindMOde()

        // Without pre-bind options or an activity there is nothing to bind with, so no stream is
        // built.
        if (preBindOpts == null || activity == null) {
            showDeviceNoResponseError()
        } else {
            val bindSingle = if (bindMOde == BindMode.HOTSPOT) {
                binder.apBind(
                        APBindOpts(activity!!, wifiSsid, wifiPassword, 30L, preBindOpts))
            } else {
                val deviceScanRecord = sharedDeviceVM.deviceScanRecord

                // Use the record from the scan if present, otherwise search for a device
                (deviceScanRecord?.run {
                    // A scan record whose tuyaRecord is null falls through to the finder, just as
                    // a missing record does.
                    tuyaRecord?.let {
                        Logger.i("into  Single.just(tuyaRecord)")
                        Single.just(it)
                    }
                } ?: run {
                    Logger.i("into    finder.finding().firstOrError()")
                    // Takes the first device the finder emits; if finding completes without one,
                    // firstOrError fails and the error consumer handles it.
                    finder.finding().firstOrError()})
                        .map {
                            BleBindOpts(it.deviceUuid, wifiSsid, wifiPassword, preBindOpts)
                        }
                        .flatMap {
                            binder.bleBind(it)
                        }
            }

            // The chain is bound to the activity's lifecycle rather than the fragment's.
            bindSingle.bindToLifecycle(activity as AppCompatActivity)
                    .flatMapCompletable {
                        // The success action runs only after the device record has been created
                        // and added, so a storage failure is reported like a bind failure.
                        deviceBundle.createAndAddDevice(it.toDeviceDO())
                    }.subscribe(
                            Action {
                                Logger.i("bind stream success}")

                                Toast.makeText(requireActivity(), R.string.bind_success, Toast.LENGTH_LONG).show()
                                activity?.finish()

                            },
                            Consumer {
                                Logger.e(it, "bind stream error")

                                // Scan, bind and storage errors all lead to the same no-response
                                // screen.
                                showDeviceNoResponseError()
                            }
                    )
        }
    }

    private fun showDeviceNoResponseError() {
        findNavController().navigate(R.id.action_connectTuyaDeviceFragment_to_connectDeviceWrongFragment)

    }

    private fun getTitleByStep(): String {
        return StringBuilder().let {
            it.append(getString(R.string.connecting))
            // The title is the "connecting" string followed by the current mode's suffix for step
            // 3.
            it.append(sharedDeviceVM.getBindMOde().getSuffixByStep(3))
            it.toString()
        }
    }
}
