// Stand-in for the Tuya SDK's dp validator (not served): only the members the Java files call.
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DpValidator {

    /** True when the device is known, dps is not empty, and every dp is in its schema with a valid value. */
    public static boolean checkDps(String devId, LinkedHashMap<String, Object> dps) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null || dps == null || dps.isEmpty()) {
            return false;
        }
        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        for (Map.Entry<String, Object> entry : dps.entrySet()) {
            SchemaBean schemaBean = schemaMap.get(entry.getKey());
            if (schemaBean == null || !checkValue(schemaBean, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * raw: even-length hex text; bool: a Boolean; value: a whole number within the property's min
     * and max; enum: one of the property's range; string: any text.
     */
    public static boolean checkValue(SchemaBean schemaBean, String dpId, Object value) {
        if (schemaBean == null || dpId == null || value == null) {
            return false;
        }
        if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.RAW.getType())) {
            return value instanceof String && ((String) value).matches("([0-9a-fA-F]{2})*");
        }
        if (!TextUtils.equals(schemaBean.getType(), DataTypeEnum.OBJ.getType())) {
            return false;
        }
        String schemaType = schemaBean.getSchemaType();
        if ("bool".equals(schemaType)) {
            return value instanceof Boolean;
        }
        if ("string".equals(schemaType)) {
            return value instanceof String;
        }
        if ("value".equals(schemaType)) {
            if (!(value instanceof Integer || value instanceof Long)) {
                return false;
            }
            long number = ((Number) value).longValue();
            JSONObject property = JSON.parseObject(schemaBean.getProperty());
            return property == null
                    || ((!property.containsKey("min") || number >= property.getLongValue("min"))
                    && (!property.containsKey("max") || number <= property.getLongValue("max")));
        }
        if ("enum".equals(schemaType)) {
            EnumSchemaExBean exBean = JSON.parseObject(schemaBean.getProperty(), EnumSchemaExBean.class);
            return exBean != null && exBean.getRange() != null && exBean.getRange().contains(value);
        }
        return false;
    }
}
