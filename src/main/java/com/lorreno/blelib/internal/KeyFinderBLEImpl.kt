/*
 * Controls one Bluetooth LE key finder through the Nordic BleManager. It connects with
 * auto-connect, finds the characteristics it needs and queues command writes, and it turns the
 * device's notifications and firmware read into RxJava streams. Manager callbacks push the
 * connection state into connStatusStream. Notification bytes go into readAndNotifyStream, and the
 * init block parses them as hex into battery and double-click events. Requests go through the
 * manager's queue, so they are sent in the order they were enqueued. The Reconnector is registered
 * in connectKeepAlive and unregistered in both disconnect methods, so reconnects stop when the key
 * is disconnected on purpose.
 */
package com.lorreno.blelib.internal

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.google.android.gms.common.util.Hex
import com.lorreno.blelib.BleItem
import com.lorreno.blelib.facade.ConnStatus
import com.lorreno.blelib.facade.ConnStatus.CONNECTED
import com.lorreno.blelib.facade.ConnStatus.DISCONNECTED
import com.lorreno.blelib.facade.ConnStatus.READY
import com.lorreno.blelib.facade.HFBle
import com.lorreno.blelib.facade.IKeyFinderBLE

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data


@SuppressLint("MissingPermission")
@SuppressWarnings("MissingPermission")
internal class KeyFinderBLEImpl(context: Context,
                                private val bleItem: BleItem) : BleManager<BleManagerCallbacks>(context), IKeyFinderBLE {

    /**
     * Starts at DISCONNECTED, so currentConnStatus and new subscribers see a state before any
     * manager callback has fired.
     */
    private val connStatusStream = BehaviorSubject.createDefault<ConnStatus>(DISCONNECTED)
    private val readAndNotifyStream = PublishSubject.create<Data>()
    private val doubleClickStream = PublishSubject.create<Any>()
    /**
     * The battery and firmware streams replay their last value to late subscribers but have no
     * default, so nothing is emitted until the device replies.
     */
    private val batteryStream = BehaviorSubject.create<Int>()
    private val fwStream = BehaviorSubject.create<String>()

    override fun getGattCallback(): BleManagerGattCallback = gattCallback
    /**
     * The GATT cache is cleared on disconnect only when the last discovery did not find all
     * required characteristics.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean = !gattCallback.mSupported
    private val gattCallback = object : BleManagerGattCallback() {

        // True only when the last service discovery found all three characteristics.
        var mSupported: Boolean = false

        // set null when disconnected
        var writeCh: BluetoothGattCharacteristic? = null
        var readAndNotify: BluetoothGattCharacteristic? = null
        var firmwareCh: BluetoothGattCharacteristic? = null

        // Cleared so that the next connection uses only characteristics found by its own
        // discovery.
        override fun onDeviceDisconnected() {
            writeCh = null
            readAndNotify = null
            firmwareCh = null
        }

        // A missing service gives null through the safe call, so either service being absent makes
        // the device unsupported.
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            writeCh = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_WRITE_CH_UUID)
            readAndNotify = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_READ_NOTIFY_CH_UUID)
            firmwareCh = gatt.getService(DEVICE_INFORMATION_SERVICE)?.getCharacteristic(DEVICE_INFORMATION_SOFTWARE_CH)
            mSupported = (writeCh != null && readAndNotify != null && firmwareCh != null)
            return mSupported
        }

        // The notification callback is set before notifications are enabled, and the battery
        // request is written after that. This way the battery reply, which arrives as a
        // notification and is parsed in init, reaches readAndNotifyStream. Auto power off is
        // disabled for as long as the link is held.
        override fun initialize() {
            super.initialize()

            setNotificationCallback(readAndNotify).with(object : DataReceivedCallback {
                override fun onDataReceived(device: BluetoothDevice, data: Data) {
                    readAndNotifyStream.onNext(data)
                }
            })

            enableNotifications(readAndNotify).enqueue()
            writeCharacteristic(writeCh, REQUEST_BATTERY_VALUE).enqueue()
            writeCharacteristic(writeCh, AUTO_POWER_OFF_DISABLE).enqueue()
            readCharacteristic(firmwareCh).with(object :DataReceivedCallback{
                override fun onDataReceived(device: BluetoothDevice, data: Data) {
                    data.getStringValue(0)?.let { fwStream.onNext(it) }
                }
            }).enqueue()
        }

    }

    /**
     * Both link loss and a normal disconnect map to DISCONNECTED. READY follows CONNECTED once
     * initialize's queue has run.
     */
    private val managerCallback = object : SimpleBleManagerCallbacks() {
        override fun onLinkLossOccurred(device: BluetoothDevice) {
            super.onLinkLossOccurred(device)
            connStatusStream.onNext(DISCONNECTED)
        }

        override fun onDeviceDisconnected(device: BluetoothDevice) {
            super.onDeviceDisconnected(device)
            connStatusStream.onNext(DISCONNECTED)
        }

        override fun onDeviceConnected(device: BluetoothDevice) {
            super.onDeviceConnected(device)
            connStatusStream.onNext(CONNECTED)
        }

        override fun onDeviceReady(device: BluetoothDevice) {
            super.onDeviceReady(device)
            connStatusStream.onNext(READY)
        }
    }

    init {

        setGattCallbacks(managerCallback)

        // Each notification is matched by its uppercase hex prefix. For example, if the hex is
        // RESULT_BATTERY_VALUE followed by "5A", the rest is read as base 16 and the battery level
        // is 90.
        readAndNotifyStream.subscribe {
            val dataStr = Hex.bytesToStringUppercase(it.value)
            when {
                dataStr.startsWith(RESULT_BATTERY_VALUE, ignoreCase = true) -> {
                    val battery = dataStr.replace(RESULT_BATTERY_VALUE, "").toInt(radix = 16)
                    batteryStream.onNext(battery)
                }

                dataStr.startsWith(RESULT_DOUBLE_CLICK_VALUE, ignoreCase = true) -> {
                    // The value is only a signal; subscribers just react to the event.
                    doubleClickStream.onNext(0)
                }

                else -> {/*ignored*/
                }
            }
        }
    }

    /**
     * Registration with the Reconnector happens as soon as this is called. The connect and the
     * auto-power-off-disable write only run when the returned Completable is subscribed.
     */
    override fun connectKeepAlive(): Completable {
        HFBle.getReconnector().register(bleItem) {
            performConnect()
        }
        return Completable.fromAction {
            performConnect()
        }.andThen(sendAutoPowerOff(false))
    }

    /**
     * Does nothing without an adapter or while a connection exists or is in progress, so calls
     * from both the Reconnector and connectKeepAlive don't queue duplicate connects. With
     * auto-connect, the connect can stay pending until the key comes in range.
     */
    private fun performConnect() {
        val btAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (currentConnStatus() != DISCONNECTED) return
        connect(btAdapter.getRemoteDevice(bleItem.androidMac))
            .useAutoConnect(true)
            .enqueue()
    }

    override fun currentConnStatus(): ConnStatus = connStatusStream.value ?: DISCONNECTED

    /**
     * Unregistering comes first so the Reconnector cannot start a new connect while this one is
     * torn down.
     */
    override fun disconnectKey(): Completable {
        HFBle.getReconnector().unregister(bleItem)
        if (currentConnStatus() == DISCONNECTED) {
            // A connect may still be pending for a key out of reach; closing gives it up.
            return Completable.fromAction { close() }
        }
        // Auto power off is re-enabled before disconnecting so the key can switch itself off once
        // the phone stops holding it. The disconnect is queued after that write, so the write is
        // sent first; the manager closes the link once it is down.
        return sendAutoPowerOff(true).andThen(CompletableSource {
            // Emitting here makes currentConnStatus report DISCONNECTED at once. The Completable
            // finishes after the disconnect is queued, not when the link is down.
            connStatusStream.onNext(DISCONNECTED)
            disconnect().enqueue()
            it.onComplete()
        })
    }

    /**
     * Works like disconnectKey, but also completes the connection-status and notification
     * subjects; later onNext calls on them have no effect.
     */
    override fun disconnectAndFree(): Completable {
        HFBle.getReconnector().unregister(bleItem)
        if (currentConnStatus() == DISCONNECTED) {
            return Completable.fromAction {
                connStatusStream.onComplete()
                readAndNotifyStream.onComplete()
                close()
            }
        }
        return sendAutoPowerOff(true).andThen(CompletableSource {
            connStatusStream.onNext(DISCONNECTED)
            connStatusStream.onComplete()
            readAndNotifyStream.onComplete()
            disconnect().enqueue()
            it.onComplete()
        })
    }

    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        // Repeated states are dropped. For example, DISCONNECTED emitted by disconnectKey and
        // again by onDeviceDisconnected reaches subscribers once.
        return connStatusStream.hide().distinctUntilChanged()
    }

    /**
     * The write is only queued when the Completable is subscribed, and completion means it was
     * enqueued, not that the key acknowledged it.
     */
    override fun sendAlarm(turnOn: Boolean): Completable {
        return Completable.fromAction {
            writeCharacteristic(
                gattCallback.writeCh,
                if (turnOn) LINK_LOSS_ALARM_ON else LINK_LOSS_ALARM_OFF
            ).enqueue()
        }
    }

    override fun sendStartFindKey(): Completable {
        return Completable.fromAction {
            writeCharacteristic(gattCallback.writeCh, ALERT_ON).enqueue()
        }
    }

    override fun sendStopFindKey(): Completable {
        return Completable.fromAction {
            writeCharacteristic(gattCallback.writeCh, ALERT_OFF).enqueue()
        }
    }

    /**
     * True queues AUTO_POWER_OFF_ENABLE and false queues AUTO_POWER_OFF_DISABLE.
     */
    override fun sendAutoPowerOff(needPowerOff: Boolean): Completable {
        return Completable.fromAction {
            writeCharacteristic(
                gattCallback.writeCh,
                if(needPowerOff) AUTO_POWER_OFF_ENABLE else AUTO_POWER_OFF_DISABLE
            ).enqueue()
        }
    }

    /**
     * hide() stops callers from casting back to the subjects and emitting into them.
     */
    override fun obtainCallPhoneStream(): Observable<Any>  = doubleClickStream.hide()
    override fun obtainFwStream(): Observable<String> = fwStream.hide()
    override fun obtainBatteryStream(): Observable<Int> = batteryStream.hide()
}
