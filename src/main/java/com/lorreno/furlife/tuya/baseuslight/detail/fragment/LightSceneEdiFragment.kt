/*
 * Edits one light scene of the device chosen by the navigation arguments. When the view is
 * created, it gets the scene-setting store from the injected device bundle. On start, it
 * subscribes to that store and rebinds every editor widget to the scene item for `args.sceneMode`.
 * Each widget change is written into the store straight away, but only the save button commits it.
 * Pressing back resets the store, dropping uncommitted edits. `sceneSettingBundle` must be
 * assigned in `onViewCreated` before `onStart` or any widget callback reads it.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.widget.LightEffectPanelView
import com.lorreno.furlife.tuya.baseuslight.detail.widget.LightSeekBar
import com.lorreno.furlife.tuya.baseuslight.detail.widget.LightSwitchView
import com.lorreno.furlife.tuya.baseuslight.detail.widget.NameEditView
import com.lorreno.furlife.tuya.baseuslight.detail.widget.SelectDayDialog
import com.lorreno.furlife.tuya.baseuslight.detail.widget.SpinnerEditView
import com.lorreno.furlife.tuya.baseuslight.detail.widget.ILightEffectChangeCallback
import com.lorreno.furlife.tuya.baseuslight.detail.widget.INameChange
import com.lorreno.furlife.tuya.baseuslight.detail.widget.ISpinnerSelected
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.ILightSceneSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneAutoStatus
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneItem
import com.lorreno.furlife.util.transformers.Transformers
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject
import androidx.fragment.app.Fragment

class LightSceneEdiFragment : Fragment() {

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Assigned in onViewCreated, which runs before onStart, so the subscription in onStart and
     * every widget callback can use it; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sceneSettingBundle: ILightSceneSetting

    val args: LightSceneEdiFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.light_scene_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each cast throws at runtime if the device found for `args.deviceId` is not a
        // BaseusLightDevice, or its common setting is not an IBaseusLightSettingBundle; a null
        // result from findDevice also fails the first cast.
        sceneSettingBundle = ((deviceBundle.findDevice(args.deviceId)
                as BaseusLightDevice).obtainCommonSetting() as IBaseusLightSettingBundle).obtainSceneSetting()

        initBackPressListener()
        initView()
    }

    private fun initBackPressListener() {
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, and
        // the `true` flag means it intercepts every back press while the view exists.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Discard uncommitted edits before leaving
                    sceneSettingBundle.resetSetting()
                    // The pop comes after the reset, so the previous screen sees the store already
                    // reverted to its committed state.
                    findNavController().popBackStack()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // Results are moved to the main thread because updateScene touches views; every emission
        // from the store, including those caused by the saves below, rebinds the whole screen.
        sceneSettingBundle.obtainSceneSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                // getSceneItemByMode may yield null, in which case updateScene leaves the views as
                // they are.
                updateScene(it.getSceneItemByMode(args.sceneMode))
            }
    }

    /**
     * Pushes each field of the scene item into its widget, then attaches a callback that saves
     * that field back under `args.sceneMode`; nothing happens for a null item.
     */
    private fun updateScene(currentSceneItem: LightSceneItem?) {
        currentSceneItem?.let {
            requireView().findViewById<NameEditView>(R.id.nameEditView)
                .updateName(it.sceneName)
            requireView().findViewById<NameEditView>(R.id.nameEditView)
                .addOnNameChangeCallback(object : INameChange {
                    override fun onNameChange(newName: String) {
                        sceneSettingBundle.saveLightSceneNameByMode(
                            newName,
                            mode = args.sceneMode
                        )
                    }
                })
            // The awaken field shows the stored text only; tapping it opens showTimePicker, which
            // saves the new time instead of editing the text here.
            requireView().findViewById<SpinnerEditView>(R.id.lightAwakenSpinnerEdit)
                .setCurrentText(currentSceneItem.awakeTimeStr)
            requireView().findViewById<SpinnerEditView>(R.id.lightAwakenSpinnerEdit)
                .addOnCustomClickListener {
                    showTimePicker()
                }
            requireView().findViewById<LightSwitchView>(R.id.lightSwitch)
                .setSwitchCheckStatus(currentSceneItem.isAutoClose)
            requireView().findViewById<LightSwitchView>(R.id.lightSwitch)
                .addOnChangeCallback {
                    // The switch's boolean is mapped onto the stored enum: checked gives ON,
                    // unchecked gives OFF.
                    sceneSettingBundle.saveAutoClose(
                        if (it) LightSceneAutoStatus.ON else LightSceneAutoStatus.OFF,
                        mode = args.sceneMode
                    )
                }
            // Shows the number followed by the minute string, e.g. a duration of 15 becomes "15"
            // plus the text of R.string.minute.
            requireView().findViewById<SpinnerEditView>(R.id.lightDurationSpinnerEdit)
                .setCurrentText(
                    currentSceneItem.duration.toString() +
                            getString(R.string.minute)
                )
            requireView().findViewById<SpinnerEditView>(R.id.lightDurationSpinnerEdit)
                .setSpinnerList(LightSettingsFactory.createLightDuration())
            requireView().findViewById<SpinnerEditView>(R.id.lightDurationSpinnerEdit)
                .addOnSpinnerSelectCallback(object : ISpinnerSelected {
                    // The selected value arrives as Any and is cast to Int, so the list from
                    // createLightDuration must hold Ints or this throws ClassCastException.
                    override fun onSelected(text: Any) {
                        sceneSettingBundle.saveLightDurationByMode(
                            (text as Int),
                            mode = args.sceneMode
                        )
                    }
                })
            requireView().findViewById<SpinnerEditView>(R.id.repeatSpinnerEdit)
                .setCurrentText(currentSceneItem.repeatModeStr)
            requireView().findViewById<SpinnerEditView>(R.id.repeatSpinnerEdit)
                .addOnCustomClickListener {
                    // The dialog starts from the repeatMode of the item captured when this
                    // listener was bound, and its result is saved for the current mode.
                    SelectDayDialog(
                        context!!,
                        currentSceneItem.repeatMode,
                        {
                            sceneSettingBundle.saveLightRepeatMode(it, args.sceneMode)
                        }
                    ).show()
                }
            requireView().findViewById<LightEffectPanelView>(R.id.effectPanelView)
                .setCurrentLightSceneItem(currentSceneItem.effectModeDO)
            requireView().findViewById<LightEffectPanelView>(R.id.effectPanelView)
                .setLightEffectChangeCallback(object : ILightEffectChangeCallback {
                    // Brightness and colour changes carry the position of the colour slot they
                    // refer to; adding and deleting colours likewise go through the store, so the
                    // panel is refreshed by the next emission.
                    override fun onBrightnessChange(position: Int, brightness: Int) {
                        sceneSettingBundle.saveBrightnessByMode(
                            position,
                            brightness,
                            args.sceneMode
                        )
                    }

                    override fun onColourChange(position: Int, colour: Int) {
                        sceneSettingBundle.saveColorByMode(position, colour, args.sceneMode)
                    }

                    override fun onEffectModeChange(newModeScene: LightSceneEffectMode) {
                        sceneSettingBundle.saveNewEffectMode(newModeScene, args.sceneMode)
                    }

                    override fun onAddNewColour() {
                        sceneSettingBundle.addNewColour(args.sceneMode)
                    }

                    override fun onDeleteColour(position: Int) {
                        sceneSettingBundle.deleteColour(position, args.sceneMode)
                    }
                })
            // The speed bar appears only when the effect mode allows more than one colour and the
            // speed is non-negative; for example, maxColorCount 1 or colourSpeed -1 hides it.
            if (currentSceneItem.effectMode.maxColorCount > 1
                && currentSceneItem.effectModeDO.colourSpeed >= 0
            ) {
                requireView().findViewById<FrameLayout>(R.id.speedBarRL).visibility = View.VISIBLE
                requireView().findViewById<LightSeekBar>(R.id.colourSpeedBar)
                    .setCurrentProgress(currentSceneItem.effectModeDO.colourSpeed)
                requireView().findViewById<LightSeekBar>(R.id.colourSpeedBar)
                    .setSeekChangedFinishCallback {
                        // Saves only when the seek gesture finishes, not on every intermediate
                        // progress value.
                        sceneSettingBundle.saveColourSpeedByMode(it, args.sceneMode)
                    }
            } else {
                requireView().findViewById<FrameLayout>(R.id.speedBarRL).visibility = View.GONE
            }
            // Commits the edited scene for this mode; on success it leaves the screen and shows a
            // toast, while on failure it only logs and stays here with the edits kept in the
            // store.
            requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
                sceneSettingBundle.commitSetting(args.sceneMode)
                    .compose(Transformers.async<Any>())
                    .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_STOP)
                    .subscribe({
                        findNavController().popBackStack()
                        Toast.makeText(requireActivity(), R.string.save_success, Toast.LENGTH_SHORT)
                            .show()
                    }, {
                        Logger.e(it, "save scene setting error")
                    })
            }
        }
    }

    /**
     * Opens a 24-hour picker preset to 12:00 and saves the chosen time as zero-padded "HH:mm"; for
     * example, hour 7 and minute 5 become "07:05".
     */
    private fun showTimePicker() {
        val timePickerDialog =
            TimePickerDialog(
                activity!!,
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    fun decimal(number: Int): String {
                        return String.format("%02d", number)
                    }
                    val currentTime = decimal(hourOfDay) + ':' + decimal(minute)
                    sceneSettingBundle.saveLightAwakeTime(
                        currentTime,
                        mode = args.sceneMode
                    )
                },
                12,
                0,
                true
            )
        timePickerDialog.show()
    }

    private fun initView() {
    }
}
