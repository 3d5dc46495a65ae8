/*
 * Maps lock status codes, received as strings, to enum states.
 */
package com.lorreno.blelib.facade

 enum class LockDeviceState(val value:String) {
    UNINIT("") ,

    /**
     * 开锁状态
     */
    UNLOCKED("AA0301"),

    /**
     * 锁门状态
     */
    LOCKED("AA0300"),

    /**
     * 正常模式
     */
    NORMAL("AA0401"),

    /**
     * 长开模式
     */
    KEEP_UNLOCK("AA0400");

    companion object {
        fun format(value: String): LockDeviceState {
            // Linear search in declaration order where the first exact, case-sensitive match wins;
            // for example, "AA0301" gives UNLOCKED.
            for (v in LockDeviceState.values()) {
                if (v.value==value)
                    return v
            }
            // A code that matches no value falls back to LOCKED, not UNINIT.
            return LOCKED
        }
    }
}
