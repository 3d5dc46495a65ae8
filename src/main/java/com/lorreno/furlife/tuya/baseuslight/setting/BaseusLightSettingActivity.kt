/*
 * Settings page of one light, found in the injected device bundle by the deviceId argument.
 * onCreate fills lightSettingView from the device and wires the guide links and the remove button,
 * and onStart refreshes the basic information text. Back, from the system key or the toolbar
 * arrow, goes through saveNameAndExit. That renames the light when the name was changed and
 * finishes only once the rename succeeds. Removal asks for confirmation first, and on success
 * restarts the main screen in a cleared task.
 */
package com.lorreno.furlife.tuya.baseuslight.setting

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.lorreno.furlife.MainActivityStarter
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.tuya.baseuslight.device.BaseusLightDevice
import com.lorreno.furlife.util.transformers.Transformers
import com.lorreno.furlife.widget.alertError
import com.lorreno.furlife.widget.initCommonToolbar
import com.lorreno.furlife.widget.showToast
import com.marcinmoskala.activitystarter.argExtra
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_baseus_light_setting.*
import org.jetbrains.anko.alert
import org.koin.android.ext.android.inject

/**
 * Settings of one light: name and avatar, device information, voice assistant guides and removal.
 */
@MakeActivityStarter
class BaseusLightSettingActivity : AppCompatActivity() {

    @get:Arg
    var deviceId: String by argExtra()

    private val deviceBundle: IDeviceBundle by inject()

    /**
     * Set in onCreate; onStart reads it, which holds because onStart runs after onCreate.
     */
    private lateinit var device: BaseusLightDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baseus_light_setting)
        initCommonToolbar()
        setTitle(R.string.light_setting)

        // The cast throws if the id resolves to another kind of device.
        device = deviceBundle.findDevice(deviceId) as BaseusLightDevice
        lightSettingView.setBaseusLightDeviceInfo(this, device)

        // Back saves a changed name before leaving.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Registered with this activity as owner and enabled from the start, so Back never
            // falls through to the default finish and closes the page through saveNameAndExit
            // instead.
            override fun handleOnBackPressed() {
                saveNameAndExit()
            }
        })

        // Each link opens the guide page with the matching type constant.
        tvAlexaGuide.setOnClickListener {
            BaseusLightGuideActivityStarter.start(this, BaseusLightGuideActivity.TYPE_ALEXA)
        }
        tvGoogleAssistantGuide.setOnClickListener {
            BaseusLightGuideActivityStarter.start(this, BaseusLightGuideActivity.TYPE_GOOGLE_ASSISTANT)
        }
        tvTmallGuide.setOnClickListener {
            BaseusLightGuideActivityStarter.start(this, BaseusLightGuideActivity.TYPE_TMALL)
        }
        btnRemoveLight.setOnClickListener {
            confirmRemoveDevice()
        }
    }

    override fun onStart() {
        super.onStart()
        // The information arrives from the cloud after the light is created, so it is read again
        // each time the page shows.
        tvDeviceInfo.text = device.settingsBundle.pinDeviceBasicInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sends the arrow through onBackPressed so the dispatcher callback saves the name here
            // too.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun confirmRemoveDevice() {
        // Only the positive button starts removal; the negative button just closes the dialog.
        alert(getString(R.string.light_remove_msg), getString(R.string.light_remove_title)) {
            positiveButton(getString(R.string.light_remove)) {
                removeDevice()
            }
            negativeButton(getString(R.string.light_cancel)) {
            }
        }.show()
    }

    @SuppressLint("CheckResult")
    private fun removeDevice() {
        // On failure the page stays open and shows an error alert.
        device.settingsBundle.removeDevice()
            .compose(Transformers.asyncAndWaiting<Any>())
            .subscribe({
                // A fresh main screen reloads the device list; Back can't return to the removed light.
                MainActivityStarter.startWithFlags(this, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }, {
                alertError(it)
                Logger.e(it.message ?: "")
            })
    }

    @SuppressLint("CheckResult")
    private fun saveNameAndExit() {
        // A blank or unchanged name leaves at once; a new name is renamed on the light first.
        if (lightSettingView.isDeviceNameChanged(device.name)) {
            // finish runs only on success, so after a failed rename the toast shows and the user
            // stays on the page with the edited name and can try again.
            device.settingsBundle
                .setDeviceName(lightSettingView.getDeviceName())
                .compose(Transformers.asyncAndWaiting<Any>())
                .subscribe({
                    finish()
                }, {
                    Logger.e(it.message ?: "")
                    showToast(R.string.light_save_fail)
                })
        } else {
            finish()
        }
    }
}
