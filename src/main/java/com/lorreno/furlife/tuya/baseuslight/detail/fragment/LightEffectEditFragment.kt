/*
 * Edits one light effect, chosen by the navigation arguments deviceId and effectMode.
 * onViewCreated finds the device's effect-setting store. onStart then subscribes to the store's
 * effect stream. Each emission re-renders the effect for effectMode. Every UI edit is written to
 * the store at once, keyed by effectMode. Save commits that mode and leaves; Back resets the store
 * and leaves. effectSettingBundle must be assigned in onViewCreated before onStart or the back
 * callback reads it.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.widget.ILightEffectChangeCallback
import com.lorreno.furlife.tuya.baseuslight.detail.widget.INameChange
import com.lorreno.furlife.tuya.baseuslight.detail.widget.ISpinnerSelected
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.LightSettingsFactory
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.ILightEffectSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectBO
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.LightSceneEffectMode
import com.lorreno.furlife.util.transformers.Transformers
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.light_effect_edit_fragment.*
import org.koin.android.ext.android.inject

@MakeActivityStarter
class LightEffectEditFragment : Fragment() {

    /**
     * effectMode from these arguments is the key passed to every save, commit and lookup call
     * below, so all edits on this screen touch only that one effect.
     */
    val args by navArgs<LightEffectEditFragmentArgs>()

    private val deviceBundle by inject<IDeviceBundle>()

    /**
     * Assigned only in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var effectSettingBundle:ILightEffectSetting

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.light_effect_edit_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The device for args.deviceId must be a BaseusLightDevice whose common setting is an
        // IBaseusLightSettingBundle; a null result or any other type makes these casts throw.
        effectSettingBundle = ((deviceBundle.findDevice(args.deviceId) as BaseusLightDevice).obtainCommonSetting() as IBaseusLightSettingBundle).obtainEffectSetting()
        initBackPressListener()
        initView()
    }

    private fun initBackPressListener() {
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed;
        // enabled=true makes it take over Back while this view exists.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Leaving by Back resets the store instead of calling commitSetting, so only the
                // Save button commits edits for this mode.
                effectSettingBundle.resetSetting()
                findNavController().popBackStack()
            }
        });
    }


    /**
     * The Disposable is not kept, hence the suppression; bindToLifecycle ends the subscription at
     * the lifecycle event matching onStart.
     */
    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // Switches to the main thread because updateLightEffect touches views; it runs again on
        // every emission, not just the first.
        effectSettingBundle.obtainEffectSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { updateLightEffect(it.getEffectByMode(args.effectMode)) }
    }

    private fun updateLightEffect(currentEffect: LightEffectBO?){
        // A null effect (no entry for effectMode) leaves the screen as it was.
        currentEffect?.let {
            imgEffect.setImageResource(currentEffect.effectMode.icon)
            nameEditView.updateName(currentEffect.effectName)

            nameEditView.addOnNameChangeCallback(object : INameChange {
                override fun onNameChange(newName: String) {
                    effectSettingBundle.saveLightEffectNameByMode(newName, args.effectMode)
                }
            })

            // Editable modes get the colour/brightness panel plus a speed bar or duration spinner;
            // other modes only get the sensor-mode spinner.
            if (currentEffect.effectMode.canEditEffect){
                effectPanelView.visibility = View.VISIBLE
                effectPanelView.setCurrentLightSceneItem(currentEffect.sceneEffectModeDO)
                effectPanelView.setLightEffectChangeCallback(object : ILightEffectChangeCallback {
                    override fun onBrightnessChange(pos: Int, value: Int) {
                        effectSettingBundle.saveBrightnessByMode(pos, value, args.effectMode)
                    }

                    override fun onColourChange(pos: Int, value: Int) {
                        effectSettingBundle.saveColorByMode(pos, value, args.effectMode)
                    }

                    override fun onEffectModeChange(newModeScene: LightSceneEffectMode) {
                        effectSettingBundle.saveNewEffectMode(newModeScene, args.effectMode)
                    }

                    override fun onAddNewColour() {
                        effectSettingBundle.addNewColour(args.effectMode)
                    }

                    override fun onDeleteColour(pos: Int) {
                        effectSettingBundle.deleteColour(pos, args.effectMode)
                    }

                })

                // The speed bar needs more than one colour and a non-negative speed. With
                // maxColorCount 3 and colourSpeed 0, the speed bar shows. With colourSpeed -1 the
                // duration check runs, and if that fails the whole speed row is hidden.
                if (currentEffect.sceneEffectMode.maxColorCount > 1 && currentEffect.sceneEffectModeDO.colourSpeed >= 0) {
                    speedBarRL.visibility = View.VISIBLE
                    colourDurationSpinnerEdit.visibility = View.GONE
                    colourSpeedBar.visibility = View.VISIBLE
                    // set seekbar progress
                    colourSpeedBar.setCurrentProgress(currentEffect.sceneEffectModeDO.colourSpeed)
                    // set changed callback
                    colourSpeedBar.setSeekChangedFinishCallback { progress ->
                        effectSettingBundle.saveColourSpeedByMode(
                            progress,
                            args.effectMode
                        )
                    }

                } else if (currentEffect.sceneEffectMode.hasColourDuration()) {
                    speedBarRL.visibility = View.VISIBLE
                    colourSpeedBar.visibility = View.GONE
                    colourDurationSpinnerEdit.visibility = View.VISIBLE
                    // set duration
                    colourDurationSpinnerEdit.setCurrentText("${currentEffect.duration}${getString(R.string.minute)}")
                    // set duration changed
                    colourDurationSpinnerEdit.setSpinnerList(LightSettingsFactory.createLightDuration())
                    colourDurationSpinnerEdit.addOnSpinnerSelectCallback(object : ISpinnerSelected {
                        override fun onSelected(text: Any) {
                            effectSettingBundle.saveColourDurationByMode(
                                text as Int,
                                args.effectMode
                            )
                        }
                    })
                } else {
                    speedBarRL.visibility = View.GONE
                }

                // The sensor-mode spinner is only for non-editable effects, so it is hidden
                // whenever the panel is shown.
                effectModeSpinner.visibility = View.GONE
            }else{
                // hide panel view.
                effectPanelView.visibility = View.GONE
                colourSpeedBar.visibility = View.GONE
                colourDurationSpinnerEdit.visibility = View.GONE
                effectModeSpinner.visibility = View.VISIBLE

                // not editable, choose one of the sensor effect modes
                effectModeSpinner.setCurrentText(currentEffect.sceneEffectMode.effectDisplayName)
                // Items are localized display names of the sensor effect modes; onSelected turns
                // the chosen string back into a mode via formatStr2EffectMode.
                effectModeSpinner.setSpinnerList(LightSceneEffectMode
                    .valuesForSensorEffect().map { mode ->
                        getString(
                            mode.textRes
                        )
                    })
                effectModeSpinner.addOnSpinnerSelectCallback(object : ISpinnerSelected {
                    override fun onSelected(text: Any) {
                        val selectedEffectMode = LightSceneEffectMode.formatStr2EffectMode(text as String)
                        effectSettingBundle.saveNewEffectMode(
                            selectedEffectMode,
                            args.effectMode
                        )
                    }
                })

            }

            btnSave.setOnClickListener {
                // Commits only this mode's edits. The async transformer keeps the work off the
                // calling thread. The subscription is disposed at the view's ON_STOP, so a save
                // still running then gets no callback.
                effectSettingBundle.commitSetting(args.effectMode)
                    .compose(Transformers.async<Any>())
                    .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_STOP)
                    .subscribe({
                        // On success the screen is popped and a toast shown; on error it is only
                        // logged and the user stays on this screen.
                        findNavController().popBackStack()
                        Toast.makeText(
                            requireActivity(),
                            R.string.save_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    }, { e ->
                        Logger.e(e, "save scene setting error")
                    })
            }
        }

    }

    private fun initView() {
    }
}
