/*
 * Shows one smart lock's status screen and lets the user lock or unlock it. Each onStart looks the
 * device up by mac, caches that lookup and shares it among four subscriptions: a one-time render
 * of name, avatar, battery and the auto-lock tag; the share-status stream; the combined lock and
 * link state stream; and the lock error stream. Every subscription delivers on the main thread and
 * is disposed at ON_STOP, so the whole set is rebuilt on each start. The lock button does its own
 * lookup on each click, and whether settings are offered is passed to the hosting
 * SmartLockDetailsActivity.
 */
package com.lorreno.furlife.smartlock.ui

import activitystarter.Arg
import activitystarter.MakeActivityStarter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.device.utils.getStandardTime
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.setting.devicesetting.model.SmartLockDeviceSettingStartDestination
import com.lorreno.furlife.setting.devicesetting.ui.SmartLockDeviceSettingActivityStarter
import com.lorreno.furlife.smartlock.SmartLockDetailsActivity
import com.lorreno.furlife.smartlock.domain.DeviceShareStatus
import com.lorreno.furlife.smartlock.domain.LockErrorStatus
import com.lorreno.furlife.smartlock.domain.LockStatus
import com.lorreno.furlife.smartlock.record.SmartLockTimeHistoryActivityStarter
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.BatteryTextView
import com.lorreno.furlife.widget.Toasty
import com.lorreno.furlife.widget.textWithLeftDrawable
import com.lorreno.furlife.widget.textWithNoneDrawable
import com.lorreno.furlife.widget.textWithRightDrawable
import com.marcinmoskala.activitystarter.argExtra
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import org.koin.android.ext.android.inject

@MakeActivityStarter
class SmartLockDetailsFragment : Fragment() {
    /**
     * Read from the fragment arguments by argExtra. It keys every device lookup and is passed on
     * to the settings and history screens.
     */
    @Arg var mac: String by argExtra()
    /**
     * Resolved lazily from Koin on first access. As the chains below use it, find(mac) yields a
     * Single of the device.
     */
    internal val deviceBundle: IDeviceBundle by inject()

    /**
     * Alpha values for the toggle button: 1 in settled manual states, 0.6 during auto states, and
     * 0.4 when disconnected or in KEEP_UNLOCK.
     */
    companion object {
        const val ALPHA_AUTO = 0.6f
        const val ALPHA_NORMAL = 1f
        const val ALPHA_DISCONNECTED = 0.4f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.smart_lock_details_fragment, container, false)
    }

    /**
     * initView runs here rather than in onCreateView because it calls requireView(), which throws
     * until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // Each click starts a fresh lookup and does not reuse the cached Single from onStart.
        // Because the subscription is disposed at ON_STOP, a click just before the fragment stops
        // may never reach toggleLockUnlock.
        requireView().findViewById<Button>(R.id.btnLockToggle).setOnClickListener {
            deviceBundle.find(mac)
                .map { it as SmartLockDevice }
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
                .subscribe { it ->
                    toggleLockUnlock(it)
                }
        }
        requireView().findViewById<TextView>(R.id.tvSharing).setOnClickListener {
            // The isVisible check keeps the settings screen from opening when the fragment is not
            // visible.
            if (isVisible) {
                SmartLockDeviceSettingActivityStarter.start(activity, mac,
                    SmartLockDeviceSettingStartDestination.SMART_LOCK_DEVICE_SHARE)
            }
        }
    }

    internal fun toggleLockUnlock(device: SmartLockDevice) {
        // The device's own setting bundle decides whether it may be operated. When it refuses, the
        // user gets the low-battery message and no toggle is sent.
        if (device.deviceSettingBundle.isCanOperateDevice()) {
            device.lockUnlockBundle.toggleLockUnlock()
        } else {
            Toast.makeText(requireActivity(), R.string.low_battery_need_charge, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()
        // cache() runs the lookup once, on the first subscription, and replays its result to the
        // other three subscribers. Without it, find(mac) would run four times per start. The cast
        // fails inside the stream if the device stored under mac is not a SmartLockDevice.
        val currentDevice = deviceBundle
            .find(mac)
            .cache()
            .map { it as SmartLockDevice }
        // showing
        showDevice(currentDevice)
        // device status
        watchLockDeviceStatus(currentDevice)
        // device lock status, auto lock...
        watchLockStatus(currentDevice)
        // lock error status
        watchLockErrorStatus(currentDevice)
    }

    /**
     * Because the source is a Single, name, battery and auto-lock tag are drawn once and stay as
     * they are until the next onStart. INVISIBLE hides the tag but keeps its space in the layout.
     */
    private fun showDevice(currentDevice: Single<SmartLockDevice>) {
        currentDevice
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe { it ->
                requireView().findViewById<TextView>(R.id.smartLockName).text = it.name
                requireView().findViewById<AvatarView>(R.id.smartLockAvatar).renderByDevice(this, it)
                requireView().findViewById<BatteryTextView>(R.id.tvBattery).showBatteryPercent(it.deviceSettingBundle.getBatteryPercent())
                requireView().findViewById<TextView>(R.id.tvAutoLock).visibility = if (it.deviceSettingBundle.isAutoLock())
                    View.VISIBLE else View.INVISIBLE
            }
    }

    private fun watchLockDeviceStatus(currentDevice: Single<SmartLockDevice>) {
        currentDevice
            .flatMapObservable { it.lockLastBundle.obtainDeviceShareStatus() }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                // Owner: last lock time, no sharing label, settings shown. Owner who shares: the
                // same plus a "sharing" label with an arrow. Sharee: the access-end time in the
                // same TextView, a "shared by" label, and settings hidden.
                when (it) {
                    is DeviceShareStatus.MyDevice -> {
                        showLastLockTime(it.lastLockTime)
                        hideSharing()
                        showOrHideSettings(true)
                    }
                    is DeviceShareStatus.MySharingDevice -> {
                        showLastLockTime(it.lastLockTime)
                        showSharing(getString(R.string.lock_sharing))
                        showOrHideSettings(true)
                    }
                    is DeviceShareStatus.ShareeDevice -> {
                        showUnauthorizedTime(it.unauthorizedTime)
                        showSharedBy(getString(R.string.lock_shared_by, it.sharedBy))
                        showOrHideSettings(false)
                    }
                }
            }
    }

    private fun showLastLockTime(lastLockTime: Long) {
        // A zero time means there is nothing to show, so the label is hidden but keeps its place
        // in the layout.
        if (lastLockTime == 0L) {
            requireView().findViewById<TextView>(R.id.tvLockTime).visibility = View.INVISIBLE
        } else {
            val timeDesc = getString(R.string.lock_last_lock_time, getStandardTime(lastLockTime))
            requireView().findViewById<TextView>(R.id.tvLockTime).textWithRightDrawable(timeDesc, R.drawable.ic_lock_time_arrow)
            // Tapping the time opens the lock-time history for this mac. activity!! throws if the
            // fragment has been detached when the tap arrives.
            requireView().findViewById<TextView>(R.id.tvLockTime).setOnClickListener {
                SmartLockTimeHistoryActivityStarter.start(activity!!, mac)
            }
        }
    }

    private fun hideSharing() {
        requireView().findViewById<TextView>(R.id.tvSharing).visibility = View.INVISIBLE
    }

    /**
     * A sharee gets no settings, so the label's link to the device-share settings is removed.
     */
    private fun showSharedBy(sharedByDesc: String) {
        requireView().findViewById<TextView>(R.id.tvSharing).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSharing).textWithNoneDrawable(sharedByDesc)
        requireView().findViewById<TextView>(R.id.tvSharing).setOnClickListener(null)
    }

    private fun showSharing(sharingDesc: String) {
        requireView().findViewById<TextView>(R.id.tvSharing).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSharing).textWithRightDrawable(sharingDesc, R.drawable.ic_lock_time_arrow)
    }

    /**
     * Reuses tvLockTime to show when the sharee's access ends; zero hides it as it does in
     * showLastLockTime.
     */
    private fun showUnauthorizedTime(unauthorizedTime: Long) {
        if (unauthorizedTime == 0L) {
            requireView().findViewById<TextView>(R.id.tvLockTime).visibility = View.INVISIBLE
        } else {
            val timeDesc = getString(R.string.lock_unauthorized_time, getStandardTime(unauthorizedTime))
            requireView().findViewById<TextView>(R.id.tvLockTime).textWithNoneDrawable(timeDesc)
            // The listener is cleared so that a history link set while this device was shown as
            // the user's own does not stay on the sharee's plain time text.
            requireView().findViewById<TextView>(R.id.tvLockTime).setOnClickListener(null)
        }
    }

    /**
     * Casts the host, so this throws ClassCastException if the fragment is placed in any other
     * activity.
     */
    private fun showOrHideSettings(showSettings: Boolean) {
        (activity as SmartLockDetailsActivity).updateOptionsMenu(showSettings)
    }

    /**
     * combineLatest waits until both streams have emitted once, then emits on every change of
     * either. Any link state other than CONNECTED is shown as INIT. For example, lock UNLOCKED
     * with the link down shows "disconnected" at alpha 0.4.
     */
    private fun watchLockStatus(currentDevice: Single<SmartLockDevice>) {
        currentDevice
            .flatMapObservable { device ->
                Observables.combineLatest(
                    device.lockUnlockBundle.obtainLockStateStream(),
                    device.obtainLinkStateBundle().obtainLinkStateStream()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe { (lockStatus, linkStatus) ->
                when (linkStatus) {
                    LinkStatus.CONNECTED -> showLockStatus(lockStatus)
                    else -> showLockStatus(LockStatus.INIT)
                }
            }
    }

    /**
     * CONNECTING changes nothing, and LOCKING and UNLOCKING only show a toast, so the previous
     * label and button stay until a settled state arrives.
     */
    private fun showLockStatus(status: LockStatus) {
        when (status) {
            is LockStatus.INIT -> {
                requireView().findViewById<TextView>(R.id.tvLockState).text = getString(R.string.disconnected)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.disconnected)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_DISCONNECTED
            }
            is LockStatus.CONNECTING -> {
                // show nothing
            }
            is LockStatus.LOCKED -> {
                requireView().findViewById<TextView>(R.id.tvLockState).textWithLeftDrawable(
                    getString(R.string.lock_locked), R.drawable.ic_locked)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.unlock)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_NORMAL
            }
            is LockStatus.LOCKING -> {
                Toasty.showToast(getString(R.string.lock_locking))
            }
            is LockStatus.UNLOCKED -> {
                requireView().findViewById<TextView>(R.id.tvLockState).textWithLeftDrawable(
                    getString(R.string.lock_unlocked), R.drawable.ic_unlocked)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.lock)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_NORMAL
            }
            is LockStatus.UNLOCKING -> {
                Toasty.showToast(getString(R.string.lock_unlocking))
            }
            is LockStatus.AUTO_UNLOCKED -> {
                requireView().findViewById<TextView>(R.id.tvLockState).text = getString(R.string.lock_auto_unlocked)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.lock)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_AUTO
            }
            is LockStatus.AUTO_LOCKING -> {
                // A countdown of zero is drawn exactly like AUTO_LOCKED. Otherwise the seconds go
                // into the format string: with remainTimeInSeconds 5, "5" fills the placeholder,
                // the button shows the auto label, and alpha is 0.6.
                if(status.remainTimeInSeconds == 0L) {
                    requireView().findViewById<TextView>(R.id.tvLockState).text = getString(R.string.lock_auto_locked)
                    requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.unlock)
                    requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_NORMAL
                } else {
                    requireView().findViewById<TextView>(R.id.tvLockState).text =
                        String.format(getString(R.string.lock_auto_locking), status.remainTimeInSeconds.toString())
                    requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.lock_auto_one_line)
                    requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_AUTO
                }
            }
            is LockStatus.AUTO_LOCKED -> {
                requireView().findViewById<TextView>(R.id.tvLockState).text = getString(R.string.lock_auto_locked)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.unlock)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_NORMAL
            }
            is LockStatus.KEEP_UNLOCK -> {
                // Unlike UNLOCKED, KEEP_UNLOCK sets plain text with no icon, and the button takes
                // the 0.4 alpha used for a disconnected lock even though the link is up.
                requireView().findViewById<TextView>(R.id.tvLockState).text = getString(R.string.lock_unlocked)
                requireView().findViewById<Button>(R.id.btnLockToggle).text = getString(R.string.lock)
                requireView().findViewById<Button>(R.id.btnLockToggle).alpha = ALPHA_DISCONNECTED
            }
        }
    }

    /**
     * Error states are shown only as toasts. The screen state stays as drawn by watchLockStatus.
     */
    private fun watchLockErrorStatus(currentDevice: Single<SmartLockDevice>) {
        currentDevice
            .flatMapObservable { it.lockUnlockBundle.obtainLockErrorStateStream() }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                when (it) {
                    is LockErrorStatus.CONNECTED_ERROR -> {
                        Toasty.showToast(getString(R.string.lock_connect_error))
                    }
                    is LockErrorStatus.AUTO_LOCKING -> {
                        // A zero countdown shows no toast. return@subscribe leaves only this
                        // lambda, so the subscription stays active.
                        if (it.remainTimeInSeconds == 0L) {
                            return@subscribe
                        }
                        val lockingDesc = String.format(getString(R.string.lock_auto_locking), it.remainTimeInSeconds.toString())
                        Toasty.showToast(lockingDesc)
                    }
                    is LockErrorStatus.AUTO_UNLOCKED -> {
                        // AUTO_UNLOCKED and NEED_CHARGE show the same need-charge message.
                        Toasty.showToast(getString(R.string.lock_auto_unlocked_need_charge))
                    }
                    is LockErrorStatus.NEED_CHARGE -> {
                        Toasty.showToast(getString(R.string.lock_auto_unlocked_need_charge))
                    }
                }
            }
    }
}
