/*
 * Tab that lists the light's effects and either sends a tapped effect to the light or opens its
 * editor. onViewCreated looks the BaseusLightDevice up by the deviceId argument and takes the
 * effect setting from its settings bundle. onStart subscribes to that setting to fill the list.
 * The activity-scoped SharedLightSettingVM drives the mode: its edit status switches the adapter
 * between pick and edit, and leaving edit mode resets the effect setting. In pick mode a tap saves
 * the effect's mode on the light; in edit mode it ends edit mode and opens the editor for that
 * mode.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.LightEffectAdapter
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.EditStatus
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.SharedLightSettingVM
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.ILightEffectSetting
import com.lorreno.furlife.tuya.baseuslight.setting.store.effect.LightEffectBO
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.showToast
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.getKoin

@MakeActivityStarter
class LightEffectFragment : Fragment() {

    /**
     * Also handed on to the effect editor when navigating.
     */
    @get:Arg
    var deviceId: String by argExtra()

    /**
     * Resolved from Koin on first use, which happens in onViewCreated.
     */
    private val deviceBundle : IDeviceBundle by lazy  {
        getKoin().get<IDeviceBundle>()
    }

    /**
     * Set in onCreate; the status observer and the tap handler that read it only exist after the
     * view is created.
     */
    private lateinit var sharedLightSettingVM : SharedLightSettingVM

    /**
     * Created in initView; onStart and the status observer both use it, and onViewCreated calls
     * initView before either can run.
     */
    private lateinit var adapter : LightEffectAdapter

    /**
     * Set in onViewCreated; onStart subscribes to it, which works because onStart runs after the
     * view is created.
     */
    private lateinit var effectSettingBundle : ILightEffectSetting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws rather than fall back to a fragment-scoped ViewModel, which would not share the
        // edit status with the other tabs.
        val parentActivity = activity ?: throw Exception("Invalid Activity")
        // Scoped to the activity, so the edit status is shared with the other tabs.
        sharedLightSettingVM = ViewModelProviders.of(parentActivity).get(SharedLightSettingVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.light_effect_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the id resolves to another kind of device.
        val lightDevice = deviceBundle.findDevice(deviceId) as BaseusLightDevice
        this.effectSettingBundle = (lightDevice.obtainCommonSetting() as IBaseusLightSettingBundle).obtainEffectSetting()
        initView()

        // Observed with the view's lifecycle, so one observer lives as long as the view.
        sharedLightSettingVM.editStatusLiveData
            .observe(viewLifecycleOwner, Observer {
                // Other statuses are ignored, leaving the adapter's mode as it was.
                when (it) {
                    EditStatus.COMPLETE -> {
                        performEditComplete()
                    }
                    EditStatus.EDITIMG -> {
                        performEditing()
                    }
                    else -> {

                    }
                }
            })
    }

    /**
     * bindToLifecycle called in onStart ends the subscription at ON_STOP, so each start opens
     * exactly one new subscription.
     */
    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // Refreshes the list from the effect setting while started.
        effectSettingBundle.obtainEffectSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                // Each emission replaces the adapter's entity and redraws every row.
                adapter.update(it)
            }
    }

    private fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.effectRecyclerView)
        // Three effects per row.
        recyclerView.layoutManager = GridLayoutManager(this.context, 3)

        // A tapped effect opens the effect editor while editing; otherwise it is sent to the light.
        adapter = LightEffectAdapter { effectBO ->
            when {
                // isEditing is read at tap time, so the tap follows the mode in force at that
                // moment.
                sharedLightSettingVM.isEditing() -> {
                    navToEditEffect(effectBO)
                }
                else -> {
                    saveEffectMode(effectBO.originMode)
                }
            }
        }
        recyclerView.adapter = adapter
    }

    private fun navToEditEffect(effectBO: LightEffectBO) {
        // Edit mode is switched off before navigating, as on the colour tab.
        sharedLightSettingVM.updateEditStatus(EditStatus.COMPLETE)

        // The editor receives the device id and the tapped effect's originMode.
        LightDetailsMainFragmentDirections.actionLightDetailsMainFragmentToLightEffectEditFragment(deviceId)
            .setEffectMode(effectBO.originMode)
            .let {
                findNavController().navigate(it)
            }
    }

    private fun performEditComplete() {
        adapter.updateEditing(false)
        // Any COMPLETE status the observer receives lands here, including the one navToEditEffect
        // sets, so the effect setting is reset when edit mode ends on this tab.
        effectSettingBundle.resetSetting()
    }

    private fun performEditing() {
        adapter.updateEditing(true)
    }

    /**
     * Bound to ON_STOP, so leaving the tab stops waiting for the result of the save.
     */
    @SuppressLint("CheckResult")
    private fun saveEffectMode(mode: String) {
        // A light that can't play the effect fails with a message for the user.
        Transformers.allowCancel(
            effectSettingBundle.saveEffectMode(mode)
                .compose(Transformers.async<Any>())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
        )
            .subscribe({
                Logger.d("save effect success")
            }, {
                Logger.e(it, "save effect setting error")
                // A null message becomes an empty string, so showToast always gets text.
                showToast(it.message ?: "")
            })
    }
}
