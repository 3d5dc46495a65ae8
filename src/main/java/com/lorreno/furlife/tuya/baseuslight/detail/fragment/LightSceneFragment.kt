/*
 * Lists a device's light scenes, feeds the device's scene data into the adapter while the fragment
 * is started, and lets a scene be opened or toggled only while the light is on. onCreate gets the
 * view model shared across the host activity. onViewCreated then resolves the device and its scene
 * setting and builds the adapter. onStart needs all three to be set first, and the adapter
 * callbacks use the device and scene setting too.
 */
package com.lorreno.furlife.tuya.baseuslight.detail.fragment

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.detail.adapter.LightSceneAdapter
import com.lorreno.furlife.tuya.baseuslight.detail.viewmodel.SharedLightSettingVM
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.tuya.baseuslight.setting.IBaseusLightSettingBundle
import com.lorreno.furlife.tuya.baseuslight.setting.store.scene.ILightSceneSetting
import com.lorreno.furlife.util.transformers.Transformers
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.light_scene_fragment.*
import org.koin.android.ext.android.inject

@MakeActivityStarter
class LightSceneFragment : Fragment() {

    @get:Arg
    var deviceId: String by argExtra()

    private val deviceBundle: IDeviceBundle by inject()

    private var sharedLightSettingVM: SharedLightSettingVM? = null

    private lateinit var adapter: LightSceneAdapter

    private lateinit var sceneSettingBundle: ILightSceneSetting

    private lateinit var currentDevice: BaseusLightDevice


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so other fragments of that activity get the same instance;
        // with no activity attached this throws.
        sharedLightSettingVM = activity?.let {
            ViewModelProviders.of(it).get(SharedLightSettingVM::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.light_scene_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // deviceId comes from the fragment arguments; the cast throws if the found device is not a
        // BaseusLightDevice.
        currentDevice = deviceBundle.findDevice(deviceId) as BaseusLightDevice
        (currentDevice.obtainCommonSetting() as IBaseusLightSettingBundle).also {
            sceneSettingBundle = it.obtainSceneSetting()
        }
        initView()
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        // Started in onStart, so bindToLifecycle disposes it at ON_STOP and the next onStart
        // subscribes again.
        sceneSettingBundle.obtainSceneSetting()
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { adapter.update(it) }

    }

    private fun initView() {
        sceneRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter =
            LightSceneAdapter(
                { mode -> checkLightOnOff { if (it) navWithMode(mode) } },
                { isChecked, mode -> checkLightOnOff { if (it) saveSceneEnable(isChecked, mode) else adapter.resetSceneEnable(mode, !isChecked) } }
            )
        sceneRecyclerView.adapter = adapter
    }

    @SuppressLint("CheckResult")
    private fun checkLightOnOff(call: (Boolean) -> Unit) {
        // take(1) reads only the current on/off value, so each tap gets exactly one callback.
        // Binding until ON_STOP drops a check still pending when the fragment stops.
        currentDevice.obtainLightOnOff()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                if (it) {
                    call.invoke(true)
                } else {
                    call.invoke(false)
                    // Runs only after call(false), so a refused action is always followed by this
                    // hint.
                    Toast.makeText(requireActivity(), R.string.light_turn_on_first, Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun saveSceneEnable(isChecked: Boolean, mode: String) {
        // The change is saved into the scene setting first, and commitSetting then sends that one
        // mode. On error, resetSetting is called and the error is logged without a toast.
        sceneSettingBundle.saveSceneEnable(isChecked, mode)
        sceneSettingBundle.commitSetting(mode)
            .compose(Transformers.async<Any>())
            .bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_STOP)
            .subscribe({ Toast.makeText(requireActivity(), R.string.save_success, Toast.LENGTH_SHORT).show() }
                , {
                    sceneSettingBundle.resetSetting()
                    Logger.e(it, "save scene setting error")
                })
    }

    private fun navWithMode(mode: String) {
        // The generated action carries deviceId; sceneMode is set on it before navigating so the
        // edit screen knows which scene to open.
        LightDetailsMainFragmentDirections.actionLightDetailsMainFragmentToLightSceneEdiFragment(deviceId).apply {
            this.sceneMode = mode
        }.also {
            findNavController().navigate(it)
        }
    }

}
