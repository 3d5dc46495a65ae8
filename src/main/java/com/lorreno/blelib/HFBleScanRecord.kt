package com.lorreno.blelib

import android.util.SparseArray
import com.google.android.gms.common.util.Hex
import com.orhanobut.logger.Logger
import java.io.Serializable
import java.util.regex.Matcher
import java.util.regex.Pattern

data class HFBleScanRecord(
    val name: String = "",
    val mac: String,
    val rssi: Int,
    // SparseArray is not serializable, so the manufacturer data stays out of the serialized form
    // and reads back as null.
    @Transient val manufacturerSpecificData: SparseArray<ByteArray>? = null
) : Serializable {

    /**
     * Formats the single manufacturer data entry as the byte-swapped key hex followed by the value hex,
     * in lower case. Returns null when there is no data, no entry, or it does not fit the expected
     * sizes.
     */
    private fun obtainManuDataJukuFormat(): String? {
        var manuDataJukuFormat: String? = null
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            // Only a single entry is accepted; more than one returns null.
            if (manufacturerSpecificData.size() > 1) {
                Logger.w("it.size() > 1")
            } else {
                // The key is padded to four hex digits, e.g. 0x1a2 becomes 01a2; keys above 0xffff
                // give more digits and are rejected below.
                val keyHex: String = Integer.toHexString(manufacturerSpecificData.keyAt(0)).padStart(4, '0')
                val valueHex: String = Hex.bytesToStringUppercase(manufacturerSpecificData.valueAt(0))

                if (keyHex.length > 4) {
                    Logger.w("keyHex.length > 4")
                } else if (valueHex.length > 22) {
                    Logger.w("valueHex.length > 22")
                } else {
                    // Swaps the two key bytes, so key 01a2 becomes a201, ahead of the value bytes.
                    val key = keyHex.slice(2..3) + keyHex.slice(0..1)
                    manuDataJukuFormat = (key + valueHex).lowercase()
                }
            }
        }
        return manuDataJukuFormat
    }

    companion object {
        private const val LEFT_TAG = "00"
        private const val RIGHT_TAG = "01"
        // Two 12-digit hardware MACs followed by the tag telling which one is the left one
        private const val PATTERN_HW_MAC_PICKER = "([0-9|a-z|A-Z]{12})" +
                "([0-9|a-z|A-Z]{12})" +
                "(" + LEFT_TAG + "|" + RIGHT_TAG + ")"
        val EMPTY_RECORD = HFBleScanRecord

        @Throws(IllegalArgumentException::class)
        fun parseBaseusTagMacs(scanRecord: HFBleScanRecord): Pair<FLMac, FLMac>? {
            // A null result covers both missing and unsupported data, and both raise the same
            // exception.
            val manuDataJukuFormat = scanRecord.obtainManuDataJukuFormat()
            if (manuDataJukuFormat == null) {
                throw IllegalArgumentException("scanRecord.manufacturerSpecificData is null!!")
            } else {
                Logger.i("fuck- value-hex=$manuDataJukuFormat")

                val pattern: Pattern = Pattern.compile(PATTERN_HW_MAC_PICKER);
                val matcher: Matcher = pattern.matcher(manuDataJukuFormat);     // 获取 matcher 对象
                // Takes the first match anywhere in the string, so leading bytes before the two
                // MACs are skipped.
                if (matcher.find() && matcher.groupCount() == 3) {
                    val orgLeftHwStr = matcher.group(1)
                    val orgLeftHwMac = HwMac(orgLeftHwStr)
                    val orgRightHwStr = matcher.group(2)
                    val orgRightHwMac = HwMac(orgRightHwStr)
                    val dirtyTagName = matcher.group(3)

                    // Tag 00 means the first MAC is the left one; tag 01 swaps the order so the
                    // left MAC always comes first in the pair.
                    return if (dirtyTagName == LEFT_TAG) {
                        Pair(
                            orgLeftHwMac,
                            orgRightHwMac
                        )
                    } else if (dirtyTagName == RIGHT_TAG) Pair(
                        orgRightHwMac,
                        orgLeftHwMac
                    )
                    else throw IllegalArgumentException("scanRecord.manufacturerSpecificData   is   Illegal!!")

                } else {
                    throw IllegalArgumentException("scanRecord.manufacturerSpecificData   is   Illegal!!")
                }
            }
        }
    }

}
