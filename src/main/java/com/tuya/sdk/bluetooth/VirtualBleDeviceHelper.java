/*
 * Handles dp writes for devices marked virtual. Instead of sending packets, it validates the dps,
 * caches them, reports them to the cloud and merges them into the device bean's dp map.
 * sendDpsToDevice runs DpRequestBuilder.parseDps with bleKey 0 only to check that at least one dp
 * can be encoded. It then builds a local map and a cloud map and passes both to uploadDpsToServer.
 * That method caches, calls reportDpsToCloud through the shared static BleDpReporter, then updates
 * the bean; the report listener only logs the outcome.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualBleDeviceHelper {
    public static final String TAG = "VirtualBleDeviceHelper";
    /**
     * One reporter instance is shared by every call in this class.
     */
    public static BleDpReporter helper = new BleDpReporter();

    /**
     * Returns the JSON of the dps that passed checkValue. It returns "" when the device is
     * missing, is not virtual, or yields no parsed dp ids, and "{}" when none passed the check.
     */
    public static String sendDpsToDevice(String devId, String dps) {
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean == null) {
            //无设备
            return "";
        }
        if (!deviceBean.isVirtual()) {
            // 非虚拟设备,不应该走虚拟设备更新
            return "";
        }

        // parseDps also caches dps as a side effect. Only its dp ids are checked here; the
        // packages themselves are not sent.
        DpRequestBuilder.ParseResult result = DpRequestBuilder.parseDps(0, devId, dps);

        List<Integer> dpIdList = result.dpIds;
        List<Integer> dpTypes = result.dpTypes;
        List<RequestPackage> packages = result.packages;

        if (dpIdList == null || dpTypes == null || packages == null || dpIdList.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            return "";
        }
        Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        LinkedHashMap<String, Object> linkDpsMap = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });

        Map<String, Object> convertDpsMap = new HashMap<>();
        Map<String, Object> syncDpsMap = new HashMap<>();

        // Each dp is checked on its own against its schema; a dp that fails is dropped quietly
        // while the others still go through.
        for (Map.Entry<String, Object> entry : linkDpsMap.entrySet()) {
            SchemaBean schemaBean = schemaMap.get(String.valueOf(entry.getKey()));
            if (schemaBean == null) {
                L.e(TAG, "updateDpStatus: checkResult is false, dpId not contain: schemaBean is null");
                continue;
            }
            final boolean checkSingle = DpValidator.checkValue(schemaBean, String.valueOf(entry.getKey()), entry.getValue());
            if (checkSingle) {
                convertDpsMap.put(String.valueOf(entry.getKey()), entry.getValue());
                syncDpsMap.put(String.valueOf(entry.getKey()), entry.getValue());
                // Raw dps are stored as given in convertDpsMap. The cloud copy, however, is the
                // Base64 of the bytes the value's hex text stands for.
                if (TextUtils.equals(DataTypeEnum.RAW.getType(), schemaBean.getType())) {
                    syncDpsMap.put(String.valueOf(entry.getKey()), DpDataCodec.bytesToString(Base64.encodeBase64(HexUtil.hexStringToBytes(String.valueOf(entry.getValue())))));
                }
            }
        }
        JSONObject object = new JSONObject(convertDpsMap);
        String dpStr = object.toString();
        // An empty result ("{}") skips the upload and the bean update, but the string is still
        // returned to the caller.
        if (!TextUtils.isEmpty(dpStr) && !TextUtils.equals(dpStr, "{}")) {
            uploadDpsToServer(deviceBean, devId, 0, dpStr, new JSONObject(syncDpsMap).toString());
        } else {
            L.e(TAG, "updateDpStatus: dps is null ****************************");
        }
        return dpStr;
    }

    /**
     * dpStr updates the cache and the bean, while syncDpStr, which differs only in raw dps being
     * Base64, goes to the cloud. deviceType is passed through unchanged to the reporter;
     * sendDpsToDevice always passes 0.
     */
    public static void uploadDpsToServer(DeviceBean deviceBean, String devId, int deviceType, String dpStr, String syncDpStr) {
        L.d(TAG, "uploadToServer uploadDps " + syncDpStr + " mDevId  = " + devId);
        // 保存dp点数据到本地
        DpCache.saveDps(devId, dpStr, false);

        LinkedHashMap<String, Object> linkDpsMap = JSONObject.parseObject(dpStr, new TypeReference<LinkedHashMap<String, Object>>() {
        });

        // 上传给云端
        reportDpsToCloud(devId, deviceType, syncDpStr);

        // 上传给云端后再更新本地缓存
        if (deviceBean != null) {
            Map<String, Object> oldDps = deviceBean.getDps();
            boolean hasDpUpdate = false;
            for (Map.Entry<String, Object> entry : linkDpsMap.entrySet()) {
                String key = entry.getKey();
                L.d(TAG, "oldDps:" + oldDps.get(key));
                // Any key missing from the old map, or with a value not equal to the old one,
                // marks an update. Example: old {"1":true} and new {"1":true,"2":5} stop at key
                // "2".
                if (oldDps.get(key) == null || (oldDps.get(key) != null && !entry.getValue().equals(oldDps.get(key)))) {
                    hasDpUpdate = true;
                    break;
                }
            }
            if (hasDpUpdate) {
                // On a change every new entry is merged, not just the changed ones; if all values
                // match, the bean map is left untouched.
                oldDps.putAll(linkDpsMap);
            }
        }

    }

    public static void reportDpsToCloud(String devId, int deviceType, String syncDpStr) {
        // Reports syncDpStr, not dpStr. Failure and success are only logged, so a failed report
        // does not undo the cache or bean update made in uploadDpsToServer.
        helper.reportDps(devId, syncDpStr, deviceType, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiResult) {
                L.d(TAG, "bleDeviceDpReport  onFailure:" + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiResult) {
                L.d(TAG, "bleDeviceDpReport  onSuccess " + result);
            }
        });
    }
}
