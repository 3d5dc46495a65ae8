/*
 * Checks, under Robolectric, three things: conversions between the three MAC text forms, how a
 * tag's two MACs are parsed from the manufacturer data of a scan record, and that a record with
 * data survives Java serialization.
 */
package com.lorreno.blelib

import android.app.Application
import android.util.SparseArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MacFormsTest {

    @Test
    fun macFormsConvertIntoEachOther() {
        // Pure form is lowercase with the colons dropped; hardware form is also lowercase, but
        // with the byte order reversed.
        assertEquals("aabbccddeeff", AndroidMac("AA:BB:CC:DD:EE:FF").toPureMac())
        assertEquals("ffeeddccbbaa", AndroidMac("AA:BB:CC:DD:EE:FF").toHardwareMac())
        assertEquals("AA:BB:CC:DD:EE:FF", PureMac("aabbccddeeff").toAndroidMac())
        assertEquals("AA:BB:CC:DD:EE:FF", HwMac("ffeeddccbbaa").toAndroidMac())
        // Input case does not matter: uppercase hardware text still gives a lowercase pure form.
        assertEquals("aabbccddeeff", HwMac("FFEEDDCCBBAA").toPureMac())
        // Anything but 12 digits has no hardware or pure form.
        assertEquals("", PureMac("aabbcc").toHardwareMac())
        assertEquals("", HwMac("aabbcc").toAndroidMac())
    }

    /**
     * Builds a scan record whose manufacturer data holds, under key, the bytes of the hex string,
     * two digits per byte.
     */
    private fun record(key: Int, value: String): HFBleScanRecord {
        val data = SparseArray<ByteArray>()
        data.put(key, value.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        return HFBleScanRecord("Tag", "11:22:33:44:55:66", -50, data)
    }

    @Test
    fun tagMacsComeLeftFirst() {
        // manufacturer key 0x2211 is sent swapped: 1122 + 33445566 | aabbccddeeff | tag
        val leftFirst = HFBleScanRecord.parseBaseusTagMacs(record(0x2211, "33445566aabbccddeeff00"))!!
        // Key bytes 11 22 plus data 33 44 55 66 give 112233445566, reversed into pure form
        // 665544332211; the next six bytes give the second MAC.
        assertEquals("665544332211", leftFirst.first.toPureMac())
        assertEquals("ffeeddccbbaa", leftFirst.second.toPureMac())

        // Side tag 01 swaps the order of the two MACs in the pair.
        val rightFirst = HFBleScanRecord.parseBaseusTagMacs(record(0x2211, "33445566aabbccddeeff01"))!!
        assertEquals("ffeeddccbbaa", rightFirst.first.toPureMac())
        assertEquals("665544332211", rightFirst.second.toPureMac())
    }

    @Test(expected = IllegalArgumentException::class)
    fun tagMacsRefuseUnknownSideTag() {
        // Only 00 and 01 are accepted as the side tag.
        HFBleScanRecord.parseBaseusTagMacs(record(0x2211, "33445566aabbccddeeff02"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun tagMacsRefuseMissingData() {
        // A record without manufacturer data throws rather than returning null.
        HFBleScanRecord.parseBaseusTagMacs(HFBleScanRecord("Tag", "11:22:33:44:55:66", -50, null))
    }

    @Test(expected = IllegalArgumentException::class)
    fun tagMacsRefuseEmptyData() {
        HFBleScanRecord.parseBaseusTagMacs(HFBleScanRecord("Tag", "11:22:33:44:55:66", -50, SparseArray()))
    }

    @Test
    fun recordWithDataSerializes() {
        // The record and its SparseArray of byte arrays go through a Java object stream and back;
        // reading the mac confirms the round trip.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(record(0x2211, "3344")) } }
        val back = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).readObject() as HFBleScanRecord
        assertEquals("11:22:33:44:55:66", back.mac)
    }
}
