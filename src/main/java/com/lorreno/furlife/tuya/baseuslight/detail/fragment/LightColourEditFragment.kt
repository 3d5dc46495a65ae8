/*
 * Lets the user edit one colour entry of a light device's colour setting, then either commit the
 * edits or discard them. When the view is created, it looks up the device by the navigation
 * argument's id and keeps that device's colour setting store. The panel view's callbacks write
 * colour, name and brightness into this store as the user edits, and they forward colour and
 * brightness pairs to sendColorAndBright. onStart subscribes to the store so the panel shows the
 * entry at the argument's index. Save commits and pops back, and back press resets, commits and
 * pops back.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.IColourChange
import com.lorreno.furlife.tuya.baseuslight.detail.widget.LightColourPanelView
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.colour.ILightColourSetting
import com.lorreno.furlife.util.transformers.Transformers
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.getKoin

@MakeActivityStarter
class LightColourEditFragment : Fragment() {


    val args: LightColourEditFragmentArgs by navArgs()

    /**
     * Resolved from Koin on first access, which happens in onViewCreated.
     */
    private val deviceBundle: IDeviceBundle by lazy { getKoin().get<IDeviceBundle>() }

    /**
     * Assigned in onViewCreated. onStart, the panel callbacks and the button handlers all read it,
     * so they rely on onViewCreated having run first.
     */
    private lateinit var colourSettingBundle: ILightColourSetting

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.light_colour_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceId = args.deviceId
        // If the found device is not a BaseusLightDevice, or its common setting is not an
        // IBaseusLightSettingBundle, this cast throws ClassCastException and the screen fails to
        // open.
        colourSettingBundle = ((deviceBundle.findDevice(deviceId) as BaseusLightDevice)
            .obtainCommonSetting() as IBaseusLightSettingBundle)
            .obtainColourSetting()
        initBackPressListener()
        initView()
    }

    private fun initView() {
        requireView().findViewById<LightColourPanelView>(R.id.colourPanelView)
            .addColourChangeCallback(object : IColourChange {
                // These callbacks only write into the setting store. Whether the edits are kept is
                // decided later, by the save button's commit or by the back press's reset.
                override fun saveColor(colorInt: Int) {
                    colourSettingBundle.saveLightColour(colorInt)
                }

                override fun nameChange(name: String) {
                    colourSettingBundle.saveLightColourName(name)
                }

                override fun brightnessChange(brightness: Int) {
                    colourSettingBundle.saveLightColourBrightness(brightness)
                }

                override fun onSaveColorAndBrightness(colorInt: Int, brightness: Int) {
                    saveColorAndBrightness(colorInt, brightness)
                }

            })
        val saveBtn = requireView().findViewById<Button>(R.id.btnSave)
        saveBtn.setOnClickListener {
            commitColourSetting()
        }

    }

    private fun initBackPressListener() {
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed. Because it is enabled with true, it takes over every back press while the
        // view exists.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    resetColourSettingAndQuit()
                }
            }
        )

    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // bindToLifecycle ends this subscription at ON_STOP, the event opposite onStart, and each
        // onStart subscribes again. Every emission redraws the panel with the entry at args.index.
        colourSettingBundle.obtainColourSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe(Consumer {
                requireView().findViewById<LightColourPanelView>(R.id.colourPanelView)
                    .updateColour(it.getColourBOByIndex(args.index))
            })
    }

    @SuppressLint("CheckResult")
    private fun commitColourSetting() {
        // Bound until ON_STOP, so if the fragment stops before the commit completes, neither the
        // toast nor the navigation runs.
        Transformers.allowCancel(
            colourSettingBundle.commitSetting()
                .compose(Transformers.async<Any>())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        )
            .subscribe({
                Toast.makeText(requireActivity(), R.string.save_success, Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            }, {
                Logger.e(it, "save colour setting error")
            })
    }

    // Back press discards unsaved edits and commits the restored setting before leaving.
    @SuppressLint("CheckResult")
    private fun resetColourSettingAndQuit() {
        colourSettingBundle.resetSetting()
        Transformers.allowCancel(
            colourSettingBundle.commitSetting()
                .compose(Transformers.async<Any>())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        )
            .subscribe({
                findNavController().popBackStack()
            }, {
                // The screen is left even when the commit fails, so a failed commit never keeps
                // the user here. The error is only logged.
                findNavController().popBackStack()
                Logger.e(it, "save colour setting error")
            })
    }

    @SuppressLint("CheckResult")
    private fun saveColorAndBrightness(color: Int, brightness: Int) {
        Transformers.allowCancel(
            colourSettingBundle.sendColorAndBright(color, brightness)
                .compose(Transformers.async<Any>())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        )
            .subscribe({
                // This runs during editing, so success is only logged and the screen stays open.
                Logger.d("save color success")
            }, {
                Logger.e(it, "save colour setting error")
            })
    }
}
