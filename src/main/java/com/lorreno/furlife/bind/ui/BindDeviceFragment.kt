/*
 * Runs the BLE bind step for one device type, taken from the navigation argument. onCreate
 * resolves the type, its screen texts and a scanner. onStart starts a scan filtered by the type's
 * BLE name, and onResume subscribes to the scanner's result lists, keeps the records whose name
 * maps back to this type, and enables the button while any remain. The button hands the first kept
 * record to bindDevice, which builds the device detail through the type's domain creator. The
 * guide video and step animation run from onResume to onPause, and the scanner is released in
 * onDestroy.
 */
package com.lorreno.furlife.bind.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import com.lorreno.blelib.BleScanOptions
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.AutoBindScanner
import com.lorreno.furlife.bind.DeviceScanRecord
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.factory.BindFactory
import com.lorreno.furlife.bind.ui.factory.BindUICreator
import com.lorreno.furlife.bind.ui.widget.SearchStep
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.widget.setTitle
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_bind_device.*

import org.koin.android.ext.android.inject

/**
 * Binds a device of one type (the "type" argument): its guide, then a scan for its BLE name; the
 * button binds the first device of that type found and not bound yet.
 */
class BindDeviceFragment : Fragment() {

    private val args: BindDeviceFragmentArgs by navArgs()
    private val deviceBundle: IDeviceBundle by inject()

    private lateinit var deviceType: DeviceType
    private lateinit var uiCreator: BindUICreator
    private lateinit var scanner: AutoBindScanner

    /**
     * Each emitted list replaces this one. It stays empty until the first list arrives, and
     * firstOrNull covers the empty case.
     */
    private var foundRecords: List<DeviceScanRecord> = emptyList()

    /**
     * Passed to tvBindDesc.startAnimation as its duration on each resume.
     */
    private var videoDuration = 5000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // args.type reads "" when the caller set no type; DeviceType.from decides what that maps
        // to.
        deviceType = DeviceType.from(args.type)
        uiCreator = BindFactory.uiCreatorByType(deviceType)
        // Released in onDestroy, like AddDeviceFragment's.
        scanner = AutoBindScanner(deviceBundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(uiCreator.createTitle())
        tvBindDesc.setStepTextList(uiCreator.createDescList())
        // The button stays disabled until onResume's subscription delivers a non-empty list.
        btnBindDevice.isEnabled = false
        btnBindDevice.setOnClickListener {
            // foundRecords is read at click time, so the latest list decides which record is
            // bound.
            foundRecords.firstOrNull()?.let { record ->
                bindDevice(deviceBundle, deviceType) {
                    BindFactory.domainCreator(deviceType).createDeviceDetail(record.scanRecord)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // The scan runs from onStart to onStop.
        scanner.startScan(BleScanOptions(listOf(deviceType.bleName)))
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe({}, {
                // A scan error is only logged; the list and the button keep their last state.
                Logger.e(it, "AutoBindScanner.start()")
            })
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // The scanner also reports lights, so only this type's records are kept.
        scanner.obtainScanResultsStream()
            .map { list -> list.filter { DeviceType.fromBleName(it.bleName) == deviceType } }
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                foundRecords = it
                searchNumberView.updateSearhcStep(
                    if (it.isEmpty()) SearchStep.SEARCHNONE else SearchStep.SEARCHFINISH(it.size)
                )
                btnBindDevice.isEnabled = it.isNotEmpty()
            }
        videoView.vvPlayVideo(uiCreator.createVideoRes())
        tvBindDesc.startAnimation(videoDuration)
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null) {
            if (videoView.isPlaying) {
                videoView.stop()
                videoView.release()
            }
        }
        tvBindDesc.stopAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scanner is created in onCreate and outlives view recreation, so it is released here
        // rather than in onDestroyView.
        scanner.release()
    }
}
