/*
 * Test stand-in for the BLE devices (key finders, headset tags, smart lock): a simulated peripheral
 * behind Robolectric's Bluetooth shadows. It plays the radio and the device firmware: it advertises
 * through ShadowBluetoothLeScanner, accepts GATT connections through ShadowBluetoothDevice's
 * connection interceptor, offers the services blelib looks up (FURLIFE service EDFEC62E-..., write
 * characteristic 2D86686A-..., read/notify characteristic 15005991-..., Device Information 180A with
 * software revision 2A28), answers commands written as BA.. with AA.. notifications, and sends
 * device-initiated notifications. Every callback reaches the app asynchronously on the main looper,
 * as from the Bluetooth stack's binder thread.
 */
package com.lorreno.furlife.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.util.Hex
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.UUID

/**
 * A BLE peripheral with this MAC ("AA:BB:CC:DD:EE:FF") and advertised name ("Baseus T1", ...).
 *
 * Usage (after the app has started, i.e. inside a test):
 * ```
 * val key = FakePeripheral("AA:BB:CC:DD:EE:FF", "Baseus T1").install()
 * // ... the app connects by itself (device in the pool) ...
 * waitFor { key.connected }           // link up, services discovered, notifications enabled
 * waitFor { "BA0301" in key.received } // the app asked the key to ring
 * key.notify("AA08")                   // the key reports a double click
 * key.disconnect(); key.reconnect()    // out of range and back
 * ```
 * Device-specific answers: set [reply] (gets the bytes written, returns the notification to send
 * or null); the default answers BA02 (battery) with AA02 and [battery]. A reply may also call
 * [notify] itself for more messages. [manufacturerData] (company id first, as on air) goes into the
 * advertisement, see [tagPairData].
 */
class FakePeripheral(
    val mac: String,
    val name: String,
    var firmware: String = "1.0.0",
) {
    /** Battery percent answered to BA02. */
    var battery = 90

    /** Commands the app wrote, as upper-case hex ("BA0301"), in order. */
    val received: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The device firmware: the answer to a write, or null for none. */
    var reply: (ByteArray) -> ByteArray? = { cmd ->
        if (hex(cmd) == "BA02") bytes("AA02") + battery.toByte() else null
    }

    /** Raw manufacturer specific data (company id bytes first) put in the advertisement. */
    var manufacturerData: ByteArray? = null

    /** Whether the peripheral is in range (advertising and accepting connections). */
    var inRange = true
        private set

    /** True while some app link is up with notifications enabled (i.e. ready for commands). */
    val connected: Boolean get() = links.any { it.up && it.notifying }

    /** The Bluetooth device object the app sees for this MAC. */
    val device: BluetoothDevice get() = adapter.getRemoteDevice(mac)

    private val adapter: BluetoothAdapter get() = BluetoothAdapter.getDefaultAdapter()
    private val main = Handler(Looper.getMainLooper())
    private val links = java.util.concurrent.CopyOnWriteArrayList<Link>()

    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val writeCh = BluetoothGattCharacteristic(
        WRITE_CH,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE
    )
    private val notifyCh = BluetoothGattCharacteristic(
        NOTIFY_CH,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ
    ).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val infoService = BluetoothGattService(INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val firmwareCh = BluetoothGattCharacteristic(
        FIRMWARE_CH, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ
    )

    init {
        service.addCharacteristic(writeCh)
        service.addCharacteristic(notifyCh)
        infoService.addCharacteristic(firmwareCh)
    }

    /** Turns Bluetooth on, makes the device known under its name and starts advertising. */
    fun install(): FakePeripheral {
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> onNewGatt(gatt) }
        advertise()
        return this
    }

    /** Sends one advertisement: scans running now see it, and so do scans started later. */
    fun advertise(rssi: Int = -60) {
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        for (scan in scanner.activeScans) {
            val callback = scan.scanCallback() ?: continue
            val filters = scan.scanFilters()
            if (filters == null || filters.any { it.matches(result) }) {
                main.post { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
            }
        }
    }

    /** A device-initiated notification, e.g. notify("AA08") for a key double click. */
    fun notify(hex: String) = notify(bytes(hex))

    fun notify(value: ByteArray) {
        for (link in links) link.send(value)
    }

    /** The link drops (out of range or switched off); the app's pending reconnects wait. */
    fun disconnect() {
        inRange = false
        for (link in links) link.drop()
    }

    /** Back in range: every connection the app still asks for comes up again. */
    fun reconnect() {
        inRange = true
        for (link in links) if (link.wanted) link.establish()
        advertise()
    }

    private fun onNewGatt(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        shadow.addDiscoverableService(service)
        shadow.addDiscoverableService(infoService)
        shadow.allowCharacteristicNotification(notifyCh)
        firmwareCh.value = firmware.toByteArray()
        val link = Link(gatt, shadow.gattCallback)
        shadow.gattCallback = link
        links += link
        link.wanted = true
        if (inRange) link.establish()
    }

    private fun advertisement(): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        fun field(type: Int, data: ByteArray) {
            out.write(data.size + 1); out.write(type); out.write(data)
        }
        field(0x01, byteArrayOf(0x06))
        field(0x09, name.toByteArray())
        manufacturerData?.let { field(0xFF, it) }
        return out.toByteArray()
    }

    /**
     * One GATT client connection of the app. It stands between the shadow and the app's callback:
     * the shadow's synchronous answers to the app's calls are handed on asynchronously, and writes
     * to the command characteristic reach the device firmware.
     */
    private inner class Link(val gatt: BluetoothGatt, val app: BluetoothGattCallback) : BluetoothGattCallback() {
        /** The app asked for this connection (connectGatt or connect) and has not given it up. */
        var wanted = false
        var up = false
        var notifying = false
        private var mute = false

        private val closed get() = shadowOf(gatt).isClosed

        fun establish() = main.post {
            if (closed || up || !wanted || !inRange) return@post
            up = true
            quietly { shadowOf(gatt).notifyConnection(mac) }
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
            // Connection set-up and the stack's service discovery delay take real time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        }

        fun drop() = main.post {
            if (!up) return@post
            up = false
            notifying = false
            quietly { shadowOf(gatt).notifyDisconnection(mac) }
            app.onConnectionStateChange(gatt, GATT_CONN_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED)
        }

        fun send(value: ByteArray) = main.post {
            if (closed || !up || !notifying) return@post
            notifyCh.value = value
            app.onCharacteristicChanged(gatt, notifyCh, value.copyOf())
        }

        private fun quietly(action: () -> Unit) {
            mute = true
            try { action() } finally { mute = false }
        }

        private fun later(action: () -> Unit) {
            if (!mute) main.post(action)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (mute) return
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // gatt.connect(): the connection comes up once the device is in range
                wanted = true
                establish()
            } else {
                wanted = false
                val wasUp = up
                up = false
                notifying = false
                if (wasUp) later { app.onConnectionStateChange(gatt, status, newState) }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            later { app.onServicesDiscovered(gatt, status) }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            val value = ch.value.copyOf()
            later { app.onCharacteristicWrite(gatt, ch, status) }
            // The app gets its write callback for every characteristic, but only a command written
            // while the link is up is recorded and answered.
            if (ch.uuid != WRITE_CH || !up) return
            received += hex(value)
            reply(value)?.let { answer -> main.post { send(answer) } }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val copy = value.copyOf()
            later { app.onCharacteristicRead(gatt, ch, copy, status) }
        }

        @Deprecated("old form")
        override fun onCharacteristicRead(gatt: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) =
            later { @Suppress("DEPRECATION") app.onCharacteristicRead(gatt, ch, status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCCD && descriptor.characteristic.uuid == NOTIFY_CH) {
                // Only bit 0 of the descriptor value, the notification bit, counts. Any other
                // value leaves notifying false, so connected stays false and sends are dropped.
                notifying = descriptor.value?.firstOrNull()?.toInt()?.and(1) == 1
            }
            later { app.onDescriptorWrite(gatt, descriptor, status) }
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            later { app.onDescriptorRead(gatt, descriptor, status, value) }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = later { app.onMtuChanged(gatt, mtu, status) }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = later { app.onReadRemoteRssi(gatt, rssi, status) }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            later { app.onPhyUpdate(gatt, txPhy, rxPhy, status) }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            later { app.onPhyRead(gatt, txPhy, rxPhy, status) }

        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) = later { app.onReliableWriteCompleted(gatt, status) }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("EDFEC62E-9910-0BAC-5241-D8BDA6932A2F")
        val WRITE_CH: UUID = UUID.fromString("2D86686A-53DC-25B3-0C4A-F0E10C8AEC21")
        val NOTIFY_CH: UUID = UUID.fromString("15005991-B131-3396-014C-664C9867B917")
        val INFO_SERVICE: UUID = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB")
        val FIRMWARE_CH: UUID = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        private const val GATT_CONN_TIMEOUT = 8

        fun hex(bytes: ByteArray): String = Hex.bytesToStringUppercase(bytes)

        fun bytes(hex: String): ByteArray = Hex.stringToBytes(hex)

        /**
         * Manufacturer data a headset tag pair advertises: both hardware MACs (byte-reversed) and
         * 00 when the first one is the left bud, 01 when it is the right one.
         */
        fun tagPairData(firstMac: String, secondMac: String, firstIsLeft: Boolean = true): ByteArray =
            bytes(firstMac.split(":").reversed().joinToString("")) +
                bytes(secondMac.split(":").reversed().joinToString("")) +
                byteArrayOf(if (firstIsLeft) 0 else 1)
    }
}
