/*
 * Drives one smart lock over BLE through the Nordic BleManager and exposes its connection, lock,
 * battery and firmware state as RxJava streams. Each notification from the lock is turned into an
 * uppercase hex string and pushed into readAndNotifyStream. The init subscriber parses battery,
 * lock mode and lock state replies from that stream, and each command method writes a frame and
 * then waits on the same stream for the first matching reply. connectKeepAlive registers a
 * reconnect hook, disconnectKey keeps the streams open for a later connect, and disconnectAndFree
 * completes them.
 */
package com.lorreno.blelib.internal

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.google.android.gms.common.util.Hex
import com.lorreno.blelib.BleItem
import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.HFBle
import com.lorreno.blelib.facade.ISmartLockBLE
import com.lorreno.blelib.facade.LockDeviceState
import com.orhanobut.logger.Logger

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.data.Data

/**
 * bleItem supplies the MAC used in performConnect and is the key under which the reconnector hook
 * is registered and unregistered.
 */
class SmartLockBLEImpl(context: Context,
                       private val bleItem: BleItem) : BleManager<BleManagerCallbacks>(context), ISmartLockBLE {

    /**
     * This is the only holder of connection state, and it starts at DISCONNECTED, so
     * currentConnStatus and late subscribers always get the latest value.
     */
    private val connStatusStream = BehaviorSubject.createDefault(ConnStatus.DISCONNECTED)
    /**
     * Being a PublishSubject, it only delivers states emitted after a subscriber joins.
     */
    private val lockStateStream = PublishSubject.create<LockDeviceState>()
    /**
     * Every notification arrives here as hex text and is read by both the init parser and the
     * writeAndReturn methods.
     */
    internal val readAndNotifyStream = PublishSubject.create<String>()
    /**
     * A BehaviorSubject, so a subscriber that joins after the read still gets the last firmware
     * string.
     */
    internal val fwStream = BehaviorSubject.create<String>()
    private val batteryStream = BehaviorSubject.create<Int>()

    init {
        setGattCallbacks(object : SimpleBleManagerCallbacks() {
            override fun onLinkLossOccurred(device: BluetoothDevice) {
                super.onLinkLossOccurred(device)
                connStatusStream.onNext(ConnStatus.DISCONNECTED)
                // Closing after a link loss also ends the pending autoConnect, so any later
                // reconnect has to go through performConnect again.
                close()
            }

            override fun onDeviceDisconnected(device: BluetoothDevice) {
                super.onDeviceDisconnected(device)
                connStatusStream.onNext(ConnStatus.DISCONNECTED)
            }

            override fun onDeviceConnected(device: BluetoothDevice) {
                super.onDeviceConnected(device)
                connStatusStream.onNext(ConnStatus.CONNECTED)
            }

            override fun onDeviceReady(device: BluetoothDevice) {
                super.onDeviceReady(device)
                connStatusStream.onNext(ConnStatus.READY)
            }
        })

        lockStateStream.onNext(LockDeviceState.UNINIT)

        // This subscription is kept for the instance's lifetime and ends only when
        // readAndNotifyStream completes in disconnectAndFree.
        readAndNotifyStream
                .subscribe {
                    when {
                        // "AA02" is followed by the battery value in hex
                        it.startsWith(RESULT_BATTERY_VALUE, true) -> {
                            // The prefix is stripped and the rest is parsed as base 16, so a
                            // remainder of "5A" gives 90.
                            val battery = it.replace(RESULT_BATTERY_VALUE, "").toInt(16)
                            batteryStream.onNext(battery)
                            Logger.i("battery $battery")
                        }
                        // Branch order matters because the battery prefix is tested first, and a
                        // frame matches only the first branch that fits.
                        SmartlockCMD.LOCK_MODE.isResultEqual(it) -> {
                            if (LockDeviceState.format(it) == LockDeviceState.KEEP_UNLOCK) {
                                lockStateStream.onNext(LockDeviceState.KEEP_UNLOCK)
                            } else {
                                getLockStateInPeriod()
                            }
                        }
                        SmartlockCMD.LOCK_STATE.isResultEqual(it) -> {
                            val state = LockDeviceState.format(it)
                            lockStateStream.onNext(state)
                        }
                    }
                }
    }

    // Requests the lock state every 5 seconds until the device disconnects.
    private fun getLockStateInPeriod() {
        // Ticks are numbered 0, 1, 2 and so on from one second after subscription, so writes go
        // out on ticks 0, 5 and 10, at about 1, 6 and 11 seconds. takeUntil sees the replayed
        // current status, so polling ends at once if the lock is already disconnected.
        Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(connStatusStream.filter { it == ConnStatus.DISCONNECTED })
                .subscribe {
                    if (it % 5 == 0L) {
                        writeThenEnqueue(SmartlockCMD.LOCK_STATE.formatHexData())
                    }
                }
    }

    override fun getGattCallback(): BleManagerGattCallback {
        return gattCallback
    }

    /**
     * Holds the characteristics found for the current connection, and writeThenEnqueue reads
     * writeCh from here.
     */
    private val gattCallback = object : BleManagerGattCallback() {

        var mSupported = false
        var writeCh: BluetoothGattCharacteristic? = null
        var readAndNotify: BluetoothGattCharacteristic? = null
        var firmwareCh: BluetoothGattCharacteristic? = null

        // These are cleared so that a later connection cannot use characteristics from an earlier
        // GATT session.
        override fun onDeviceDisconnected() {
            writeCh = null
            readAndNotify = null
            firmwareCh = null
        }

        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            writeCh = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_WRITE_CH_UUID)
            readAndNotify = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_READ_NOTIFY_CH_UUID)
            firmwareCh = gatt.getService(DEVICE_INFORMATION_SERVICE)?.getCharacteristic(DEVICE_INFORMATION_SOFTWARE_CH)

            // All three characteristics are required, and if any is missing the result is false.
            mSupported = writeCh != null && readAndNotify != null && firmwareCh != null
            return mSupported
        }

        // The Nordic request queue runs in enqueue order. The notification callback and enable
        // therefore come first, so the replies to the battery and lock mode writes arrive as
        // notifications, and the firmware read runs last.
        override fun initialize() {
            super.initialize()

            setNotificationCallback(readAndNotify).with { device, data ->
                val dataStr = Hex.bytesToStringUppercase(data.value)
                readAndNotifyStream.onNext(dataStr)
                Logger.i("data = $dataStr")
            }

            enableNotifications(readAndNotify)
                    .enqueue()

            writeThenEnqueue(REQUEST_BATTERY_VALUE)
            writeThenEnqueue(SmartlockCMD.LOCK_MODE.formatHexData())

            readCharacteristic(firmwareCh).with { device, data ->
                data.getStringValue(0)?.let {
                    fwStream.onNext(it)
                }
            }.enqueue()
        }
    }

    override fun connectKeepAlive(): Completable {
        // Registration happens when this method is called, but the connect itself runs only when
        // the returned Completable is subscribed.
        HFBle.getReconnector().register(bleItem) { performConnect() }
        return Completable.fromAction { performConnect() }
    }

    private fun performConnect() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter?.let {
            // With no CONNECTING state, this guard only skips the call while the status is
            // CONNECTED or READY. With no Bluetooth adapter, nothing happens.
            if (currentConnStatus() == ConnStatus.DISCONNECTED) {
                // useAutoConnect(true) keeps the request pending until the lock comes into range.
                connect(adapter.getRemoteDevice(bleItem.androidMac))
                        .useAutoConnect(true)
                        .enqueue()
            }
        }
    }

    /**
     * The subject has a default value, so the elvis fallback only covers the platform-nullable
     * getter.
     */
    override fun currentConnStatus(): ConnStatus = connStatusStream.value ?: ConnStatus.DISCONNECTED

    /**
     * Unlike disconnectAndFree, this leaves every subject open, so the same instance can connect
     * again.
     */
    override fun disconnectKey(): Completable {
        HFBle.getReconnector().unregister(bleItem)

        // Disconnected may still mean a connect is pending for a lock out of reach; closing gives
        // it up. Unregistering has already happened above.
        if (currentConnStatus() == ConnStatus.DISCONNECTED) {
            return Completable.fromAction { close() }
        }

        return Completable.fromAction {
            // Emitting DISCONNECTED before close ends any getLockStateInPeriod polling and informs
            // subscribers straight away.
            connStatusStream.onNext(ConnStatus.DISCONNECTED)
        }
                .andThen(Completable.fromAction {
                    close()
                })
    }

    override fun disconnectAndFree(): Completable {
        HFBle.getReconnector().unregister(bleItem)

        if (currentConnStatus() == ConnStatus.DISCONNECTED) {
            return Completable.fromAction {
                // Once these subjects complete, later onNext calls are ignored, so this instance
                // cannot report state again.
                connStatusStream.onComplete()
                readAndNotifyStream.onComplete()
                lockStateStream.onComplete()
                close()
            }
        }

        return Completable.fromAction {
            connStatusStream.onNext(ConnStatus.DISCONNECTED)
            connStatusStream.onComplete()
            readAndNotifyStream.onComplete()
            lockStateStream.onComplete()
        }
                .andThen(Completable.fromAction {
                    close()
                })
    }

    /**
     * distinctUntilChanged keeps a link loss followed by a disconnect from reporting DISCONNECTED
     * twice.
     */
    override fun obtainConnStatusStream(): Observable<ConnStatus> = connStatusStream.hide().distinctUntilChanged()

    override fun unlockGetKey(): Single<String> {
        return writeAndReturnString(SmartlockCMD.UNLOCK_GET_KEY)
    }

    override fun lockGetKey(): Single<String> {
        return writeAndReturnString(SmartlockCMD.LOCK_GET_KEY)
    }

    override fun unlock(key: String): Single<Boolean> {
        return writeAndReturnBoolean(SmartlockCMD.UNLOCK_WITH_KEY, key)
    }

    override fun lock(key: String): Single<Boolean> {
        return writeAndReturnBoolean(SmartlockCMD.LOCK_WITH_KEY, key)
    }

    override fun setAutoLock(needAutoLock: Boolean): Completable {
        return writeAndReturnBoolean(if (needAutoLock) SmartlockCMD.AUTO_LOCK_ON else SmartlockCMD.AUTO_LOCK_OFF)
                .ignoreElement()
    }

    override fun setAutoUnlockIfLowBattery(needAutoUnlock: Boolean): Completable {
        return writeAndReturnBoolean(if (needAutoUnlock) {
            SmartlockCMD.AUTO_UNLOCK_LOW_BATTERY_ON
        } else {
            SmartlockCMD.AUTO_UNLOCK_LOW_BATTERY_OFF
        }).ignoreElement()
    }

    private fun writeAndReturnString(smartlockCMD: SmartlockCMD, extra: String = ""): Single<String> {
        // The write is only enqueued, and readAndNotifyStream is subscribed right after that
        // action returns. The first notification matching this command becomes the result; with
        // no matching reply within 5 seconds (link dropped, reply lost) the Single fails with a
        // TimeoutException.
        return writeThenReturnComplete(smartlockCMD.formatHexData(extra))
                .andThen(readAndNotifyStream.hide())
                .filter { smartlockCMD.isResultEqual(it) }
                .take(1L)
                .map { smartlockCMD.getStringResult(it) }
                .singleOrError()
                .timeout(5, TimeUnit.SECONDS)
    }

    private fun writeAndReturnBoolean(smartlockCMD: SmartlockCMD, extra: String = ""): Single<Boolean> {
        // This follows the same flow as writeAndReturnString, timeout included, but the matched
        // reply is reduced to isResultSuccess instead of a string.
        return writeThenReturnComplete(smartlockCMD.formatHexData(extra))
                .andThen(readAndNotifyStream.hide())
                .filter { smartlockCMD.isResultEqual(it) }
                .take(1L)
                .map { smartlockCMD.isResultSuccess(it) }
                .singleOrError()
                .timeout(5, TimeUnit.SECONDS)
    }

    /**
     * Wrapping the write in fromAction means nothing is sent until the returned Completable is
     * subscribed.
     */
    private fun writeThenReturnComplete(data: Data): Completable {
        return Completable.fromAction {
            writeThenEnqueue(data)
        }
    }

    internal fun writeThenEnqueue(data: Data) {
        writeCharacteristic(gattCallback.writeCh, data).enqueue()
    }

    /**
     * hide() stops callers from casting the stream back to a subject and emitting into it.
     */
    override fun obtainFwStream(): Observable<String> = fwStream.hide()

    /**
     * No replay is kept, so a subscriber that needs a current state has to wait for the next lock
     * state reply.
     */
    override fun obtainLockStateStream(): Observable<LockDeviceState> = lockStateStream.hide()

    override fun obtainBatteryStream(): Observable<Int> = batteryStream.hide()
}
