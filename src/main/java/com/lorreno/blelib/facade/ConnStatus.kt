/*
 * Connection states that device handlers report, both as a stream and as a current value.
 */
package com.lorreno.blelib.facade

enum class ConnStatus {
    CONNECTED,
    READY,
    DISCONNECTED
}
