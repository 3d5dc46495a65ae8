// Stand-in for the Tuya SDK's user bean (not served): the app only receives it.
package com.tuya.smart.android.user.bean;

public class User {
}
