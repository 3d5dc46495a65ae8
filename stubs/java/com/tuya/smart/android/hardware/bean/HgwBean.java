// Stand-in for the Tuya SDK's gateway bean (not served): only the members this app calls.
package com.tuya.smart.android.hardware.bean;

public class HgwBean {
    private final String ip;
    private final String gwId;

    public HgwBean(String ip, String gwId) {
        this.ip = ip;
        this.gwId = gwId;
    }

    public String getIp() {
        return ip;
    }

    public String getGwId() {
        return gwId;
    }
}
