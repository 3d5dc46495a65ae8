/*
 * Collects an email and a share duration, then asks the DeviceSettingViewModel to share the
 * current smart lock device. The device MAC comes from the host activity in onAttach, which runs
 * before onViewCreated calls initView and then initData. Without a MAC, initData creates no view
 * model, so the share button does nothing. The view model's share-state LiveData drives a waiting
 * indicator, error toasts and, on success, back navigation.
 */
package com.lorreno.furlife.setting.devicesetting.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.google.android.material.textfield.TextInputEditText
import com.lorreno.furlife.R
import com.lorreno.furlife.api.ERROR_CODE_DEVICE_SHARE
import com.lorreno.furlife.app.waiting.Waiting
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.setting.devicesetting.data.ShareDeviceState
import com.lorreno.furlife.setting.devicesetting.data.ShareTime
import com.lorreno.furlife.setting.devicesetting.ui.widget.LeftRightTextView
import com.lorreno.furlife.setting.devicesetting.viewmodels.DeviceSettingViewModel
import com.lorreno.furlife.setting.util.InjectorUtils
import com.lorreno.furlife.smartlock.data.SmartLockShareInfo
import com.lorreno.furlife.util.KeyboardUtil
import com.lorreno.furlife.widget.showToast
import com.lorreno.usuallib.net.ApiException
import org.koin.android.ext.android.inject

class AddDeviceShareFragment : Fragment() {

  private val deviceBundle: IDeviceBundle by inject()
  private var viewModel: DeviceSettingViewModel? = null
  /**
   * Set only when the host implements IDeviceSettingView; otherwise it stays null.
   */
  private var mac: String? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is IDeviceSettingView) {
      mac = context.getDeviceMac()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_add_device_share, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
    initData()
  }

  private fun initView() {
    requireView().findViewById<LeftRightTextView>(R.id.tvShareTime).setOnClickListener {
      showTimeSelector()
    }
    requireView().findViewById<Button>(R.id.btnShare).setOnClickListener {
      startShare()
    }
  }

  /**
   * Returns silently when the email is empty or no duration has been picked.
   */
  private fun startShare() {
    val email = requireView().findViewById<TextInputEditText>(R.id.tvEmail).text
    if (email.isNullOrEmpty()) {
      return
    }
    val shareTime = requireView().findViewById<LeftRightTextView>(R.id.tvShareTime).getRightText()
    if (shareTime.isEmpty()) {
      return
    }
    val mac = this.mac ?: return
    // The safe cast drops any device that is not a SmartLockDevice, as well as a null lookup
    // result.
    val device = deviceBundle.currentDevice(mac) as? SmartLockDevice ?: return
    // viewModel is null when initData returned early, and then no share starts.
    viewModel?.startShare(device, createSmartLockShareInfo())
  }

  private fun showTimeSelector() {
    activity?.let {
      // The chosen title is kept as the right text of tvShareTime, and createSmartLockShareInfo
      // later maps it back to seconds.
      val dialog = MaterialDialog(it)
          .listItems(items = ShareTime.getTitleList()) { _, _, text ->
            it.findViewById<LeftRightTextView>(R.id.tvShareTime).setRightText(text.toString())
          }
      dialog.show()
    }
  }

  /**
   * Re-reads both fields instead of reusing the values checked in startShare, so the duration is
   * converted from its displayed title text.
   */
  private fun createSmartLockShareInfo(): SmartLockShareInfo {
    val seconds = ShareTime.getSecondsByTitle(
        requireView().findViewById<LeftRightTextView>(R.id.tvShareTime).getRightText())
    val email = requireView().findViewById<TextInputEditText>(R.id.tvEmail).text.toString()
    return SmartLockShareInfo(seconds, email)
  }

  private fun initData() {
    // The factory and the observer are set up only when a MAC is known.
    this.mac ?: return
    val factory = InjectorUtils.provideDeviceSettingViewModelFactory(deviceBundle)
    viewModel = ViewModelProviders.of(
        this,
        factory
    ).get(DeviceSettingViewModel::class.java)
    // Observed with the fragment as lifecycle owner, so updates arrive only while it is started.
    viewModel!!.getShareDeviceStateData().observe(this, Observer { shareState ->
      renderShareDeviceStateData(shareState)
    })
  }

  /**
   * Every branch except SharingDevice hides the waiting indicator that SharingDevice showed.
   */
  private fun renderShareDeviceStateData(shareDeviceState: ShareDeviceState) {
    when (shareDeviceState) {
      ShareDeviceState.SharingDevice -> {
        Waiting.show()
      }
      is ShareDeviceState.ShareDeviceFail -> {
        Waiting.hide()
        val error = shareDeviceState.error
        when {
          error is ApiException -> {
            // This API code gets its own string resource; other codes and non-API errors show the
            // error message, or an empty toast when the message is null.
            if (error.code == ERROR_CODE_DEVICE_SHARE) {
              showToast(R.string.error_share_device_yourself)
            } else {
              showToast(error.message ?: "")
            }
          }
          else -> showToast(error.message ?: "")
        }
      }
      is ShareDeviceState.ShareDeviceSuccess -> {
        Waiting.hide()
        showToast(R.string.share_device_success)
        // Leaves the screen after a successful share.
        activity?.onBackPressed()
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clears this fragment's view models when the view goes away, so a recreated view builds a
    // fresh one in initData.
    viewModelStore.clear()
    activity?.let {
      KeyboardUtil.close(it)
    }
  }
}
