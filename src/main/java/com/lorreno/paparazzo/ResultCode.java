package com.lorreno.paparazzo;

import android.app.Activity;

/**
 * Result of a capture or selection, converted from the raw code of the picker library.
 */
public enum ResultCode {
    RESULT_OK,
    RESULT_CANCELED,
    RESULT_DENIED_PERMISSION,
    RESULT_DENIED_PERMISSION_NEVER_ASK,
    UNKNOWN;

    /**
     * -1 and 0 are the Activity result codes; 2 and 3 are the library's permission denials.
     */
    public static ResultCode transform(int code) {
        switch (code) {
            case Activity.RESULT_OK:
                return RESULT_OK;
            case Activity.RESULT_CANCELED:
                return RESULT_CANCELED;
            case 2:
                return RESULT_DENIED_PERMISSION;
            case 3:
                return RESULT_DENIED_PERMISSION_NEVER_ASK;
            // Every other code, including Activity.RESULT_FIRST_USER (1), becomes UNKNOWN instead
            // of throwing.
            default:
                return UNKNOWN;
        }
    }
}
