/*
 * Shows the device-preparation step of binding; the title, mode label, instruction video and
 * animated step text all come from the device type and mode stored in the activity's shared view
 * model. Once the activity exists, the device type picks a UI creator from BindFactory, and the
 * screen checks Bluetooth, high-accuracy location and notifications, opening a permission prompt
 * if any is missing. The video and text animation start in onResume and stop in onPause, so they
 * run only while the screen is in front. The confirm button moves on to Wi-Fi input.
 */
package com.lorreno.furlife.bind.ui.tuya.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.factory.BindDomainCreator
import com.lorreno.furlife.bind.ui.factory.BindFactory
import com.lorreno.furlife.bind.ui.factory.BindUICreator
import com.lorreno.furlife.bind.ui.tuya.ui.viewmodel.SharedDeviceVM
import com.lorreno.furlife.permission.data.LocationMode
import com.lorreno.furlife.permission.ui.PermissionPromptActivity
import com.lorreno.furlife.permission.util.BluetoothCheckUtil
import com.lorreno.furlife.permission.util.LocationCheckUtil
import com.lorreno.furlife.permission.util.NotificationCheckUtil
import com.lorreno.furlife.widget.setNavigationIcon
import com.lorreno.furlife.widget.setTitle

import kotlinx.android.synthetic.main.fragment_tuya_add_device.*

import org.jetbrains.anko.textResource

class BindTuyaDeviceFragment : Fragment() {
    private lateinit var sharedDeviceVM: SharedDeviceVM
    private lateinit var uiCreator: BindUICreator
    private lateinit var deviceType: DeviceType
    private lateinit var domainCreator: BindDomainCreator
    private val requestPermissionCode = 100
    /**
     * Passed to the step text animation in onResume; nothing in this class changes it.
     */
    private var videoDuration = 5000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity so the mode chosen on the select screen is visible here; a
        // fragment with no activity throws.
        sharedDeviceVM =
            activity?.run {
                ViewModelProviders.of(this).get(SharedDeviceVM::class.java)
            } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tuya_add_device, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setNavigationIcon(R.drawable.ic_back_new)

        // These lateinit fields must be set here, before getTitleByStep and onResume read the
        // creator.
        deviceType = sharedDeviceVM.getBindDeviceType()
        uiCreator = BindFactory.uiCreatorByType(deviceType)
        domainCreator = BindFactory.domainCreator(deviceType)

        setTitle(getTitleByStep())
        tvBindMode.textResource = sharedDeviceVM.getBindMOde().modeRes
        tvBindDesc.setStepTextList(uiCreator.createDescList())
        setConfirmClick()
        checkBle()
    }

    private fun setConfirmClick() {
        requireView().findViewById<Button>(R.id.btnConfirmLight)
            .setOnClickListener {
                findNavController().navigate(R.id.action_bindTuyaDeviceFragment_to_inputWifiFragment)
            }
    }

    /**
     * Joins the creator's title with the mode's step-0 suffix, e.g. a BIMODAL bind gives the title
     * followed by "(1/3)".
     */
    private fun getTitleByStep(): String {
        return StringBuilder().apply {
            append(getString(uiCreator.createTitle()))
            append(sharedDeviceVM.getBindMOde().getSuffixByStep(0))
        }.toString()
    }

    /**
     * Opens the permission prompt if Bluetooth is off, location is not in high-accuracy mode, or
     * notifications are off; the answer returns to onActivityResult under requestPermissionCode.
     */
    private fun checkBle() {
        if (
            BluetoothCheckUtil.checkBluetoothIsOpen() == false
            || LocationCheckUtil.getLocationMode() != LocationMode.LOCATION_MODE_HIGH_ACCURACY
            || NotificationCheckUtil.checkNotificationIsOpen() == false
        ) {
            startActivityForResult(
                Intent(activity, PermissionPromptActivity::class.java),
                requestPermissionCode
            )
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only an OK result for the prompt's own request code is handled here; anything else goes
        // to the superclass.
        if ((resultCode == Activity.RESULT_OK) &&
            (requestCode == requestPermissionCode)
        ) {
            data?.getBooleanExtra(PermissionPromptActivity.EXTRA_HAS_PERMISSIONS, false)?.let { has ->
                if (has) {

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the video on every resume, since onPause stops and releases the player.
        videoView.vvPlayVideo(uiCreator.createVideoRes())
        tvBindDesc.startAnimation(videoDuration)
    }

    override fun onPause() {
        super.onPause()
        // The view may already be gone here; the player is stopped and released only while it is
        // playing.
        if (videoView != null) {
            if (videoView.isPlaying) {
                videoView.stop()
                videoView.release()
            }
        }
        tvBindDesc.stopAnimation()
    }

    companion object {
        const val LABEL = "BindTuyaDeviceFragment"
    }
}
