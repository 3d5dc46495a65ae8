// Stand-in for the Tuya SDK's device bean (not served): only the members this app calls, plus the
// constructor and rename used by the in-memory cloud (com.tuya.smart.home.sdk.LightCloud).
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.Map;

public class DeviceBean {
    private final String devId;
    private String name;
    private final String iconUrl;
    private final Boolean isOnline;
    private final Boolean isLocalOnline;
    private final Map<String, Object> dps;
    private final boolean encrypt;
    private final HgwBean hgwBean;
    private final String mac;
    private final String timezoneId;
    private final String bv;
    private final Map<String, SchemaBean> schemaMap;
    private final boolean virtual;

    public DeviceBean(String devId, String name, String iconUrl, Boolean isOnline, Boolean isLocalOnline,
                      Map<String, Object> dps, boolean encrypt, HgwBean hgwBean, String mac,
                      String timezoneId, String bv, Map<String, SchemaBean> schemaMap, boolean virtual) {
        this.devId = devId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.isOnline = isOnline;
        this.isLocalOnline = isLocalOnline;
        this.dps = dps;
        this.encrypt = encrypt;
        this.hgwBean = hgwBean;
        this.mac = mac;
        this.timezoneId = timezoneId;
        this.bv = bv;
        this.schemaMap = schemaMap;
        this.virtual = virtual;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the name can be changed in this stub, and every other field is fixed by the
     * constructor. The Tuya SDK's DeviceBean, by contrast, has a setter for each field.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    /** The device's current dps, mutable. */
    public Map<String, Object> getDps() {
        return dps;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public String getMac() {
        return mac;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    /** Firmware version. */
    public String getBv() {
        return bv;
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
