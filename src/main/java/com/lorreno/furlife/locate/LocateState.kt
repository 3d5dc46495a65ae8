/*
 * Locating states published on the state stream, from idle to result.
 */
package com.lorreno.furlife.locate

enum class LocateState {
    LOCATE_NONE,
    LOCATE_START,
    LOCATE_SUCCESS,
    LOCATE_ERROR
}
