/*
 * Renders one smart lock row of the device list and keeps it in step with the lock's live streams.
 * onRefresh binds a device, clears the subscriptions held in the inherited disposable container,
 * draws the avatar and name, then starts two subscriptions. One combines lock, link and share
 * state to rewrite the state label and button. The other only raises toasts for lock errors. The
 * click listeners read currentDevice when clicked, so they act on whichever device was bound last,
 * and both watch methods need currentDevice assigned first because they dereference it with !!.
 */
package com.lorreno.furlife.device.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.lorreno.furlife.R
import com.lorreno.furlife.device.IDevice
import com.lorreno.furlife.device.SmartLockDevice
import com.lorreno.furlife.linkstate.LinkStatus
import com.lorreno.furlife.smartlock.SmartLockDetailsActivityStarter
import com.lorreno.furlife.smartlock.domain.DeviceShareStatus
import com.lorreno.furlife.smartlock.domain.LockErrorStatus
import com.lorreno.furlife.smartlock.domain.LockStatus
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.widget.AvatarView
import com.lorreno.furlife.widget.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables

class SmartLockViewHolder(itemView: View) : DeviceListViewHolder(itemView) {

    /**
     * Button alpha levels: ALPHA_AUTO for auto-unlocked and a running auto-lock countdown,
     * ALPHA_DISCONNECTED for INIT and KEEP_UNLOCK, ALPHA_NORMAL for the plain locked and unlocked
     * states.
     */
    companion object {
        const val ALPHA_AUTO = 0.6f
        const val ALPHA_DISCONNECTED = 0.4f
        const val ALPHA_NORMAL = 1f
    }

    /**
     * Stays null until the first onRefresh; a row click before that passes a null identifier to
     * the details starter.
     */
    var currentDevice: SmartLockDevice? = null

    init {
        itemView.setOnClickListener {
            SmartLockDetailsActivityStarter.start(itemView.context,
                    currentDevice?.identifier)
        }

        // Toggles only when the settings bundle allows operation; when no device is bound or any
        // link in the chain is null, the low-battery toast shows instead.
        itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).setOnClickListener {
            if (isLowBatteryCanSetting()) {
                currentDevice?.lockUnlockBundle?.toggleLockUnlock()
            } else {
                Toasty.showToast(R.string.low_battery_need_charge.getString())
            }
        }

    }

    /**
     * A null anywhere in the chain yields false, so missing data blocks toggling rather than
     * allowing it.
     */
    private fun isLowBatteryCanSetting() =
            currentDevice?.deviceSettingBundle?.isCanOperateDevice() ?: false

    @SuppressLint("SetTextI18n")
    override fun onRefresh(device: IDevice) {
        // Throws ClassCastException if any other IDevice type is bound to this holder.
        currentDevice = device as SmartLockDevice

        // Dropping the previous device's subscriptions first matters when the holder is recycled;
        // otherwise old streams would keep writing into this row and toasting.
        disposable.clear()
        // The cast throws if the item view's context is not an Activity.
        itemView.findViewById<AvatarView>(R.id.imageDeviceItem).renderByDevice(itemView.context as Activity, device)
        itemView.findViewById<TextView>(R.id.tvSmartLockName).text = device.name


        // Must follow the assignment above, since both watchers use currentDevice!!.
        watchLockStatus()
        watchLockErrorStatus()
    }

    private fun watchLockStatus() {
        // combineLatest waits until each of the three streams has emitted once, then fires on any
        // change. When the link is not CONNECTED, the lock state is replaced by INIT. For example,
        // if the link drops while the lock reports UNLOCKED, the row shows the locked text with a
        // disconnected button.
        val disposable = Observables.combineLatest(
                    currentDevice!!.lockUnlockBundle.obtainLockStateStream(),
                    currentDevice!!.obtainLinkStateBundle().obtainLinkStateStream(),
                    currentDevice!!.lockLastBundle.obtainDeviceShareStatus()
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe { triple ->
                    when (triple.second) {
                        LinkStatus.CONNECTED -> {
                            showLockStatus(triple.first, triple.third)
                        }
                        else -> {
                            showLockStatus(LockStatus.INIT, triple.third)
                        }
                    }
                }

        // Held in the shared container so the next onRefresh clear disposes it.
        this.disposable.add(disposable)
    }

    private fun showLockStatus(
        status: LockStatus,
        shareStatus: DeviceShareStatus
    ) {
        // UNLOCKING and LOCKING only toast and leave the label and button as they were, and
        // CONNECTING changes nothing.
        when (status) {
            is LockStatus.UNLOCKED -> {
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text = getLockStateTextWithShareStatus(
                    R.string.lock_unlocked,
                    shareStatus
                )
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.lock.getString()
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_NORMAL
            }
            is LockStatus.LOCKED -> {
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text = getLockStateTextWithShareStatus(
                    R.string.lock_locked,
                    shareStatus
                )
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.unlock.getString()
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_NORMAL
            }
            is LockStatus.UNLOCKING -> {
                Toasty.showToast(R.string.lock_unlocking.getString())
            }
            is LockStatus.LOCKING -> {
                Toasty.showToast(R.string.lock_locking.getString())
            }
            is LockStatus.AUTO_LOCKING -> {
                // Zero seconds left renders exactly like AUTO_LOCKED.
                if (status.remainTimeInSeconds == 0L) {
                    itemView.findViewById<TextView>(R.id.tvLockStateItem).text =
                        getLockStateTextWithShareStatus(R.string.lock_auto_locked, shareStatus)
                    itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.unlock.getString()
                    itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_NORMAL
                } else {
                    // The countdown label omits the share suffix. For example, remainTimeInSeconds
                    // 15 puts "15" into the lock_auto_locking format string.
                    itemView.findViewById<TextView>(R.id.tvLockStateItem).text = String.format(
                        R.string.lock_auto_locking.getString(),
                        status.remainTimeInSeconds.toString()
                    )
                    itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.lock_auto.getString()
                    itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_AUTO
                }
            }
            is LockStatus.AUTO_LOCKED -> {
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text =
                    getLockStateTextWithShareStatus(R.string.lock_auto_locked, shareStatus)
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.unlock.getString()
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_NORMAL
            }
            is LockStatus.AUTO_UNLOCKED -> {
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text =
                    getLockStateTextWithShareStatus(R.string.lock_auto_unlocked, shareStatus)
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.lock.getString()
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_AUTO
            }
            is LockStatus.KEEP_UNLOCK -> {
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text = getLockStateTextWithShareStatus(
                    R.string.lock_unlocked,
                    shareStatus
                )
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.lock.getString()
                // The label reads unlocked, but the button is dimmed like a disconnected one.
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_DISCONNECTED
            }

            is LockStatus.CONNECTING -> {
            }

            is LockStatus.INIT -> {
                // INIT, which is also used for any non-connected link, reuses the locked text
                // while the button reads disconnected.
                itemView.findViewById<TextView>(R.id.tvLockStateItem).text =
                    getLockStateTextWithShareStatus(R.string.lock_locked, shareStatus)
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).text = R.string.disconnected.getString()
                itemView.findViewById<TextView>(R.id.lockBtnDeviceItem).alpha = ALPHA_DISCONNECTED
            }
        }
    }

    /**
     * Appends the share label after " | ". For example, MySharingDevice gives "<state text> |
     * <sharing text>" and ShareeDevice gives the shared text, while any other status returns the
     * bare state text.
     */
    private fun getLockStateTextWithShareStatus(
            @StringRes textId: Int,
            shareStatus: DeviceShareStatus
    ): String {
        return when (shareStatus) {
            is DeviceShareStatus.MySharingDevice -> {
                "${textId.getString()} | ${R.string.lock_sharing.getString()}"
            }
            is DeviceShareStatus.ShareeDevice -> {
                "${textId.getString()} | ${R.string.lock_shared.getString()}"
            }
            else -> {
                textId.getString()
            }
        }
    }

    /**
     * This stream only raises toasts and never touches the label. NEED_CHARGE and AUTO_UNLOCKED
     * show the same message, and an AUTO_LOCKING error with 0 seconds left stays silent.
     */
    private fun watchLockErrorStatus() {
        val disposable = currentDevice!!.lockUnlockBundle.obtainLockErrorStateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { status ->
                    when(status) {
                        is LockErrorStatus.NEED_CHARGE -> {
                            Toasty.showToast(R.string.lock_auto_unlocked_need_charge.getString())
                        }
                        is LockErrorStatus.CONNECTED_ERROR -> {
                            Toasty.showToast(R.string.lock_connect_error.getString())
                        }
                        is LockErrorStatus.AUTO_UNLOCKED -> {
                            Toasty.showToast(R.string.lock_auto_unlocked_need_charge.getString())
                        }
                        is LockErrorStatus.AUTO_LOCKING -> {
                            if (status.remainTimeInSeconds != 0L) {
                                Toasty.showToast(
                                    String.format(
                                        R.string.lock_auto_locking.getString(),
                                        status.remainTimeInSeconds.toString()
                                    )
                                )
                            }
                        }
                    }
                }

        // Added to the same container, so a rebind disposes it together with the state
        // subscription.
        this.disposable.add(disposable)
    }
}
