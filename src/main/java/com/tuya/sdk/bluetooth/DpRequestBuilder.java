/*
 * Turns a JSON string of dp values into byte packages for a BLE device, using each dp's schema
 * from the device bean to choose the encoding. parseDps first caches the incoming dps, then
 * validates them and walks the entries in JSON order. It fills three parallel lists in a
 * ParseResult: dp ids, numeric type codes and packages. The to*Package helpers each encode one
 * value. If the JSON is unparsable, fails validation or names an unknown device, parseDps returns
 * a ParseResult whose lists are still null.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理dps request 将dps 转换为设备识别的数据格式
 **/
public class DpRequestBuilder {

    /**
     * bleKey only affects "value" dps, choosing between the two int encodings in toIntPackage.
     * Type codes written to dpTypes are raw 0, bool 1, value 2, string 3 and enum 4.
     */
    public static ParseResult parseDps(int bleKey, String devId, String dps) {
        // 保存dp点数据到本地
        DpCache.saveDps(devId, dps, true);
        ParseResult parseResult = new ParseResult();
        List<Integer> dpIdList = new ArrayList<>();
        List<Integer> dpTypes = new ArrayList<>();
        List<RequestPackage> packages = new ArrayList<>();
        LinkedHashMap<String, Object> dpsLinkMap = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        // Early returns leave dpIds, dpTypes and packages null, not empty; callers must check for
        // null.
        if (dpsLinkMap == null || !DpValidator.checkDps(devId, dpsLinkMap)) {
            return parseResult;
        }

        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            return parseResult;
        }

        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        for (Map.Entry<String, Object> entry : dpsLinkMap.entrySet()) {
            String dpId = entry.getKey();
            Object value = entry.getValue();

            // Keys with no schema entry are skipped before anything is added, so they leave no
            // trace in any list.
            SchemaBean schemaBean = schemaMap.get(dpId);
            if (schemaBean == null) {
                continue;
            }

            // The key is read as a decimal int, e.g. "20" becomes 20.
            int dpIdInt = Integer.valueOf(dpId);
            // The id is added before the type switch. An obj dp whose schemaType matches no case
            // has it taken back, so the three lists stay in step.
            dpIdList.add(dpIdInt);

            // 根据dp点的类型进行不同的处理
            if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.OBJ.getType())) {
                switch (schemaBean.getSchemaType()) {
                    case "string":
                        packages.add(toStringPackage(value));
                        dpTypes.add(3);
                        break;
                    case "bool":
                        dpTypes.add(1);
                        packages.add(toBoolPackage(value));
                        break;
                    case "enum":
                        packages.add(toEnumPackage(schemaBean, value));
                        dpTypes.add(4);
                        break;
                    case "value":
                        dpTypes.add(2);
                        packages.add(toIntPackage(bleKey, value));
                        break;
                    default:
                        dpIdList.remove(dpIdList.size() - 1);
                        break;
                }
            } else if (TextUtils.equals(schemaBean.getType(), DataTypeEnum.RAW.getType())) {
                // Raw dps take type code 0 and are encoded from the value's hex text.
                dpTypes.add(0);
                packages.add(toHexPackage(value));
            }
        }
        parseResult.dpIds = dpIdList;
        parseResult.dpTypes = dpTypes;
        parseResult.packages = packages;
        return parseResult;
    }

    public static RequestPackage toHexPackage(Object value) {
        // The value is turned into text, and that text is read as hex, two characters per byte,
        // e.g. "0a1b" gives the bytes 0x0A and 0x1B.
        String dpValue = String.valueOf(value);
        byte[] bytes = HexUtil.hexStringToBytes(dpValue);
        return new RequestPackage(bytes);
    }

    public static RequestPackage toStringPackage(Object value) {
        String dpStr = String.valueOf(value);
        byte[] bytes = DpDataCodec.stringToBytes(dpStr);
        return new RequestPackage(bytes);
    }

    /**
     * bleKey 0 selects intToBytes; any other value selects intToBytesForBleKey. The cast needs the
     * value to be a boxed Integer, as JSON parsing gives for small whole numbers.
     */
    public static RequestPackage toIntPackage(int bleKey, Object value) {
        byte[] bytes = null;
        if (bleKey == 0) {
            bytes = IntBytesCodec.intToBytes((int) value);
        } else {
            bytes = IntBytesCodec.intToBytesForBleKey((int) value);
        }
        return new RequestPackage(bytes);
    }

    /**
     * Builds a one-byte package: 1 for true and 0 for false. The value must be a Boolean for the
     * cast.
     */
    public static RequestPackage toBoolPackage(Object value) {
        RequestPackage requestPackage = new RequestPackage(1);
        if ((boolean) value) {
            requestPackage.getData()[0] = (byte) 1;
        }else {
            requestPackage.getData()[0] = (byte) 0;
        }
        return requestPackage;
    }

    /**
     * Encodes an enum as its position in the schema's range list, as one byte. Example: range
     * ["low","mid","high"] with value "mid" gives byte 1; a value not in the range gives indexOf
     * -1, stored as byte 0xFF.
     */
    public static RequestPackage toEnumPackage(SchemaBean schemaBean, Object value) {
        EnumSchemaExBean exBean = JSONObject.parseObject(schemaBean.getProperty(),EnumSchemaExBean.class);
        List<String> range = new ArrayList<>();
        range.addAll(exBean.getRange());
        int index = range.indexOf(value);
        RequestPackage requestPackage = new RequestPackage(1);
        requestPackage.getData()[0] = (byte)index;
        return requestPackage;
    }


    /**
     * The three lists line up by index: dpIds[i], dpTypes[i] and packages[i] describe the same dp.
     */
    public static class ParseResult{
        public List<Integer> dpIds;
        public List<Integer> dpTypes;
        public List<RequestPackage> packages;
    }
}
