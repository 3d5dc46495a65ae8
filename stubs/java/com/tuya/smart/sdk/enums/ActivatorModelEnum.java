// Stand-in for the Tuya SDK's pairing modes (not served): only the mode this app uses.
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_AP
}
