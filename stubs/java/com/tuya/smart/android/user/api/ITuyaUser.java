// Stand-in for the Tuya SDK's user instance (not served): only the members this app calls.
package com.tuya.smart.android.user.api;

public interface ITuyaUser {
    /** Logs the uid in, creating the account on first use; with createHome the user gets a home if it has none. */
    void loginOrRegisterWithUid(String countryCode, String uid, String passwd, boolean createHome, IUidLoginCallback callback);

    void logout(ILogoutCallback callback);
}
