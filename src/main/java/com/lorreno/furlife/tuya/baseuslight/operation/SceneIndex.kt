/*
 * Maps scene numbers 1 to 3 to two-digit hex codes. Any other number, such as 0 or 4, falls back
 * to One.
 */
package com.lorreno.furlife.tuya.baseuslight.operation

enum class SceneIndex(val indexHex: String, val index: Int) {
    One("01", 1),
    Two("02", 2),
    Three("03", 3);

    companion object {
        fun fromIndexInt(index: Int): SceneIndex {
            return values().find { it.index == index } ?: One
        }
    }
}
