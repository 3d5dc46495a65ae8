/*
 * Drives one headset tag over BLE through the Nordic BleManager and exposes its state as RxJava
 * streams. When services are discovered, GattCallback finds the write and read/notify
 * characteristics. Its initialize step then turns on notifications, asks for the battery level and
 * reads the firmware. Every notification becomes an uppercase hex string on readAndNotifyStream
 * and is passed to tagBatteryHelper. Commands are written to the write characteristic through
 * Completables that do nothing until subscribed. The manager callbacks and the disconnect methods
 * update connStatusStream, and once disconnectAndFree completes the streams they publish nothing
 * more.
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
import com.lorreno.blelib.facade.IHeadsetTagBLE
import com.lorreno.blelib.facade.IHeadsetTagBLE.TagBattery
import com.lorreno.blelib.facade.IHeadsetTagBLE.TagLR

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.data.Data

internal class HeadsetTagBLEImpl(context: Context, private val bleItem: BleItem) :
        BleManager<BleManagerCallbacks>(context),
        IHeadsetTagBLE,
        MyBleHandler {


    /**
     * Starts at DISCONNECTED so currentConnStatus and new subscribers have a value before any
     * callback fires; the BehaviorSubject replays the latest status.
     */
    private val connStatusStream = BehaviorSubject.createDefault(ConnStatus.DISCONNECTED)
    /**
     * A PublishSubject, so a subscriber sees only notifications that arrive after it subscribes.
     */
    val readAndNotifyStream = PublishSubject.create<String>()

    /**
     * Has no initial value; it receives the firmware string, or "-" when the tag has no firmware
     * characteristic, and replays the latest to late subscribers.
     */
    val fwStream = BehaviorSubject.create<String>()

    // get battery by read and response
    val tagBatteryHelper = TagBatteryHelper(this)

    private val gattCallback = GattCallback()

    /**
     * Link loss and an ordinary disconnect both map to DISCONNECTED; READY follows CONNECTED once
     * the manager reports the device ready.
     */
    private val bleCallback = object : SimpleBleManagerCallbacks() {
        override fun onLinkLossOccurred(device: BluetoothDevice) {
            super.onLinkLossOccurred(device)
            connStatusStream.onNext(ConnStatus.DISCONNECTED)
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
    }

    init {
        // Registered in init, before any connect can be enqueued, so no lifecycle event is missed.
        setGattCallbacks(bleCallback)

        // This subscription stays until readAndNotifyStream completes in disconnectAndFree.
        readAndNotifyStream.subscribe {
            // dispatch responses to the battery helper
            tagBatteryHelper.processResponse(it)
        }
    }

    override fun getGattCallback(): BleManagerGattCallback {
        return gattCallback
    }

    override fun obtainConnStatusStream(): Observable<ConnStatus> {
        // The status pushed by hand in disconnectKey is followed by DISCONNECTED from
        // onDeviceDisconnected, and distinctUntilChanged delivers that pair to subscribers only
        // once.
        return connStatusStream.hide().distinctUntilChanged()
    }

    override fun obtainBatteryStream(): Observable<TagBattery> {
        // Each new subscription sends its own battery request, so two subscribers cause two
        // requests.
        return tagBatteryHelper.batteryStream.hide().doOnSubscribe {
            // request will trigger that stream
            tagBatteryHelper.sendRequest()
        }
    }

    override fun obtainFwStream(): Observable<String> {
        return fwStream.hide()
    }

    override fun sendStartFind(tagLR: TagLR): Completable {
        return writeThenReturnComplete(when (tagLR) {
            TagLR.LEFT -> FIND_LEFT
            TagLR.RIGHT -> FIND_RIGHT
            TagLR.BOTH -> FIND_BOTH
        })
    }

    /**
     * The else branch covers BOTH.
     */
    override fun sendStopFind(tagLR: TagLR): Completable {
        return writeThenReturnComplete(when (tagLR) {
            TagLR.LEFT -> STOP_FIND_LEFT
            TagLR.RIGHT -> STOP_FIND_RIGHT
            else -> STOP_FIND_BOTH
        })
    }

    override fun sendBroadcastAutoOff(autoOff: Boolean): Completable {
        return writeThenReturnComplete(if (autoOff) ENABLE_AUTO_OFF_BROADCAST else DISABLE_AUTO_OFF_BROADCAST)
    }

    override fun sendStopMusic(): Completable {
        return writeThenReturnComplete(TAG_STOP_MUSIC)
    }

    override fun connectKeepAlive(): Completable {
        // Registration happens at once, not on subscribe; the reconnector's callback goes through
        // the same status guard as the returned Completable.
        HFBle.getReconnector().register(bleItem) { performConnect() }
        return Completable.fromAction {
            performConnect()
        }
    }

    private fun performConnect() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            // Calls made while CONNECTED or READY do nothing, so repeated reconnector calls do not
            // stack connects on a live link; without an adapter nothing happens at all.
            if (currentConnStatus() != ConnStatus.DISCONNECTED) return
            // With autoConnect, Android waits for the tag to come into range instead of giving up
            // after a short timeout.
            connect(adapter.getRemoteDevice(bleItem.androidMac)).useAutoConnect(true).enqueue()
        }
    }

    override fun currentConnStatus(): ConnStatus {
        // After disconnectAndFree completes the subject, value is null, so the fallback still
        // reports DISCONNECTED.
        return connStatusStream.value ?: ConnStatus.DISCONNECTED
    }

    override fun disconnectKey(): Completable {
        HFBle.getReconnector().unregister(bleItem)

        return if (currentConnStatus() == ConnStatus.DISCONNECTED) {
            // A connect may still be pending for a tag out of reach; closing gives it up.
            Completable.fromAction { this@HeadsetTagBLEImpl.close() }
        } else {
            // enable auto off broadcast, then mark disconnected and disconnect; the disconnect is
            // queued after that write, so the write is sent first, and the link is closed once down
            sendBroadcastAutoOff(true)
                    .andThen(CompletableSource {
                        // DISCONNECTED is pushed by hand so the stream shows it at once, before the
                        // queued disconnect has taken the link down.
                        connStatusStream.onNext(ConnStatus.DISCONNECTED)
                        this@HeadsetTagBLEImpl.disconnect().enqueue()
                        // Completes as soon as the disconnect is enqueued, not when the link is
                        // actually down.
                        it.onComplete()
                    })
        }
    }


    /**
     * Works like disconnectKey but also completes connStatusStream and readAndNotifyStream, which
     * ends the battery dispatch set up in init; fwStream is left open.
     */
    override fun disconnectAndFree(): Completable {
        HFBle.getReconnector().unregister(bleItem)
        return if (currentConnStatus() == ConnStatus.DISCONNECTED) {
            Completable.fromAction {
                connStatusStream.onComplete()
                readAndNotifyStream.onComplete()
                this@HeadsetTagBLEImpl.close()
            }
        } else {
            // enable auto off broadcast, then complete the streams and disconnect after that write
            sendBroadcastAutoOff(true)
                    .andThen(CompletableSource {
                        connStatusStream.onNext(ConnStatus.DISCONNECTED)
                        // DISCONNECTED is pushed before completing so subscribers see the final
                        // status; onNext calls from later callbacks are ignored by the completed
                        // subject.
                        connStatusStream.onComplete()
                        readAndNotifyStream.onComplete()
                        this@HeadsetTagBLEImpl.disconnect().enqueue()
                        it.onComplete()
                    })
        }
    }


    /**
     * writeCh is set only between service discovery and disconnect.
     */
    override fun writeThenEnqueue(data: Data) {
        // always write to writeCh
        writeCharacteristic(gattCallback.writeCh, data).enqueue()
    }


    /**
     * fromAction defers the write until subscribe, and each subscription enqueues another write;
     * it completes once the write is queued, not when the tag acknowledges it.
     */
    override fun writeThenReturnComplete(data: Data): Completable {
        return Completable.fromAction {
            writeThenEnqueue(data)
        }
    }

    /**
     * Holds the characteristics found at discovery for the current link; all of them are cleared
     * when the link drops.
     */
    private inner class GattCallback : BleManagerGattCallback() {
        var writeCh: BluetoothGattCharacteristic? = null
        var readAndNotify: BluetoothGattCharacteristic? = null
        var firmwareCh: BluetoothGattCharacteristic? = null
        var mSupported = false

        override fun onDeviceDisconnected() {
            writeCh = null
            readAndNotify = null
            firmwareCh = null
            // Resetting here keeps a level from the last connection from showing after a
            // reconnect.
            tagBatteryHelper.resetBattery()
        }

        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            writeCh = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_WRITE_CH_UUID)
            readAndNotify = gatt.getService(FURLIFE_SERVICE_UUID)?.getCharacteristic(FURLIFE_READ_NOTIFY_CH_UUID)
            firmwareCh = gatt.getService(DEVICE_INFORMATION_SERVICE)?.getCharacteristic(DEVICE_INFORMATION_SOFTWARE_CH)
            // Only the two custom characteristics are required; a tag without the device
            // information service still connects, and fwStream then gets "-".
            mSupported = writeCh != null && readAndNotify != null
            return mSupported
        }

        override fun initialize() {
            super.initialize()
            // The callback is set before notifications are enabled so the first packet is not
            // lost; a value of bytes 0x0A, 0xFF reaches the stream as "0AFF".
            setNotificationCallback(readAndNotify).with(DataReceivedCallback { _, data ->
                readAndNotifyStream.onNext(Hex.bytesToStringUppercase(data.value))
            })

            enableNotifications(readAndNotify).enqueue()

            // reset battery stream, send request
            tagBatteryHelper.resetBattery()
            // Queued after enableNotifications, so the battery response can come back as a
            // notification.
            tagBatteryHelper.sendRequest()

            // read firmware version from the device information service
            firmwareCh?.let {
                // getStringValue(0) decodes the whole value as a string from offset 0; a null
                // result publishes nothing.
                readCharacteristic(it)
                        .with(DataReceivedCallback { _, data ->
                            data.getStringValue(0)?.let { fwString ->
                                fwStream.onNext(fwString)
                            }
                        })
                        .enqueue()
            } ?: fwStream.onNext("-")

            // disable auto off broadcast
            this@HeadsetTagBLEImpl.sendBroadcastAutoOff(false).subscribe()
        }
    }

}
