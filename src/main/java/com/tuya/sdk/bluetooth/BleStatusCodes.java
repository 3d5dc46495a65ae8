/*
 * Defines the integer status codes reported during BLE pairing, connection, OTA upgrade and Wi-Fi
 * configuration, plus a set of string codes for callers outside the SDK. Apart from
 * DESTROY_CALLED, the ranges group by stage: 1xx pairing and server binding, 2xx connection, 3xx
 * OTA, 4xx Wi-Fi configuration. toProtocolCode maps failure codes and the six RESULT_CODE values
 * to the string codes, and getStatusMessage turns a code into its constant name for logs.
 * getDetailedMessage builds on getStatusMessage and adds a hint for two codes. Every member is
 * static and holds no state, so the methods can be called in any order.
 */
package com.tuya.sdk.bluetooth;

/**
 * 蓝牙配网相关状态码
 */
public class BleStatusCodes {
    //设备销毁
    public static final int DESTROY_CALLED = 1;
    // 获取配网信息失败
    public static final int CONFIG_DEVICE_INFO_GET_ERROR = 101;
    // 获取配网信息成功
    public static final int CONFIG_DEVICE_INFO_GET_SUCCESS = 102;
    // server注册设备失败
    public static final int CONFIG_SERVER_REGISTER_ERROR = 103;
    // server注册设备成功
    public static final int CONFIG_SERVER_REGISTER_SUCCESS = 104;
    // server激活设备失败
    public static final int CONFIG_SERVER_ACTIVE_ERROR = 105;
    // server激活设备成功
    public static final int CONFIG_SERVER_ACTIVE_SUCCESS = 106;
    // 设备本地配对失败
    public static final int CONFIG_DEVICE_PAIR_ERROR = 107;
    // 设备本地配对成功
    public static final int CONFIG_DEVICE_PAIR_SUCCESS = 108;
    // auth key 错误
    public static final int CONFIG_ERROR_AUTH_KEY = 110;
    //配网超时
    public static final int CONFIG_TIME_OUT = 111;
    //解绑成功
    public static final int CONFIG_UNBIND_SUCCESS = 112;
    //取消配网
    public static final int CONFIG_CANCEL = 113;
    //设备已被绑定，无法绑定
    public static final int CONFIG_SERVER_ALREADY_BIND = 114;
    //重置设备密码失败
    public static final int CONFIG_DEVICE_RESET_PWD_ERROR = 115;
    // 获取设备信息失败
    public static final int CONFIG_SERVER_DEVICE_DETAIL_ERROR = 116;
    // 准备配对
    public static final int CONFIG_READY_FOR_PAIR = 117;
    //没有找到uuid对应的设备
    public static final int CONFIG_DEVICE_NOT_FOUND = 120;
    //获取设备信息超时
    public static final int CONFIG_DEVICE_INFO_TIMEOUT = 121;

    // 连接接口返回错误信息
    public static final int CONNECT_ERROR_STAT = 200;
    //发现服务失败
    public static final int CONNECT_ERROR_DISCOVER_SERVICE = 201;
    //发现服务
    public static final int CONNECT_DISCOVER_SERVICE = 202;
    //Enable notify失败，连接失败
    public static final int CONNECT_ERROR_NOTIFY = 203;
    // 通道enable 成功一个
    public static final int CONNECT_NOTIFY_ONE = 204;
    // 通道enable 成功两个
    public static final int CONNECT_NOTIFY_TWO = 205;
    //直接连接失败
    public static final int CONNECT_DIRECTLY_ERROR = 206;
    // take disconnect
    public static final int CONNECT_TAKE_DISCONNECT = 207;
    // auto disconnect
    public static final int CONNECT_AUTO_DISCONNECT = 208;
    // 配对时，未连接
    public static final int CONNECT_PAIR_NO_CONNECT_ERROR = 209;
    //OTA 相关接口
    //OTA过程中设备状态dps上报
    public static final int BZS_DPS_UPDATE = 300;
    //蓝牙单模OTA升级开始
    public static final int BZS_OTA_START = 301;
    //下载ota file
    public static final int BZS_OTA_FILE_READY = 302;
    //单模OTA下载文件失败
    public static final int BZS_OTA_FILE_FAIL = 303;
    //单模OTA升级失败
    public static final int BZS_OTA_UPGRADE_FAIL = 304;
    //单模OTA升级成功
    public static final int BZS_OTA_UPGRADE_SUCCESS = 305;
    //单模OTA升级进度
    public static final int BZS_OTA_UPGRADE_PERCENT = 306;
    //设备升级超时
    public static final int BZS_OTA_TIMEOUT = 307;
    // 设备联网 相关
    //配网参数错误
    public static final int WIFI_PARAM_ERROR = 400;
    //配网信息发送成功
    public static final int WIFI_CONFIG_INFO_SENDER_SUCCESS = 401;
    //配网信息发送失败
    public static final int WIFI_CONFIG_INFO_SENDER_FAIL = 402;
    //配网校验结果
    public static final int WIFI_CONFIG_CHECK_RESULT = 403;
    //配网校验成功
    public static final int WIFI_CONFIG_CHECK_RESULT_SUCCESS = 405;
    //配网校验 token 过期
    public static final int WIFI_CONFIG_CHECK_TOKEN_EXPIRE = 406;
    //无网络配网返回result_code2
    public static final int RESULT_CODE_2 = 410;
    //配网连接成功
    public static final int WIFI_CONFIG_CONNECT_SUCCESS = 407;
    //无网络配网的返回result_code1
    public static final int RESULT_CODE_1 = 409;
    //无网络配网返回result_code3
    public static final int RESULT_CODE_3 = 411;
    //无网络配网返回result_code4
    public static final int RESULT_CODE_4 = 412;
    //无网络配网返回result_code5
    public static final int RESULT_CODE_5 = 413;
    //无网络配网返回 result_code 6
    public static final int RESULT_CODE_6 = 414;
    // 对外使用的 string code
    public static final String CODE_STR_1 = "1";
    /**
     * CODE_STR_1 to CODE_STR_6 are what toProtocolCode returns for RESULT_CODE_1 to RESULT_CODE_6
     * (409 to 414), so 409 becomes "1" and 414 becomes "6".
     */
    public static final String CODE_STR_2 = "2";
    public static final String CODE_STR_3 = "3";
    public static final String CODE_STR_4 = "4";
    public static final String CODE_STR_5 = "5";
    public static final String CODE_STR_6 = "6";
    /**
     * The trailing comments name the int constants toProtocolCode maps to each string. The
     * string's digits usually differ from the int they stand for, e.g. CONFIG_CANCEL is 113 but
     * maps to "100".
     */
    public static final String CODE_STR_100 = "100";// CONFIG_CANCEL
    /**
     * Two int codes share this string: CONNECT_ERROR_STAT (200) and CONNECT_AUTO_DISCONNECT (208)
     * both map to "101", so "101" alone does not tell them apart; getDetailedMessage does.
     */
    public static final String CODE_STR_101 = "101";// CONNECT_ERROR_STAT, CONNECT_AUTO_DISCONNECT
    public static final String CODE_STR_103 = "103";// CONNECT_ERROR_NOTIFY
    public static final String CODE_STR_102 = "102";// CONNECT_ERROR_DISCOVER_SERVICE
    public static final String CODE_STR_104 = "104";// CONFIG_DEVICE_INFO_GET_ERROR
    /**
     * CONFIG_DEVICE_PAIR_ERROR (107) and CONFIG_DEVICE_RESET_PWD_ERROR (115) both map to "105",
     * while the int 105 itself is CONFIG_SERVER_ACTIVE_ERROR and maps to "112".
     */
    public static final String CODE_STR_105 = "105";// CONFIG_DEVICE_PAIR_ERROR, CONFIG_DEVICE_RESET_PWD_ERROR
    public static final String CODE_STR_108 = "108";// WIFI_CONFIG_CHECK_TOKEN_EXPIRE
    public static final String CODE_STR_109 = "109";// CONFIG_ERROR_AUTH_KEY
    /**
     * CONFIG_DEVICE_NOT_FOUND is the int 120, yet its string is "110"; "120" is used for
     * CONFIG_DEVICE_INFO_TIMEOUT (121).
     */
    public static final String CODE_STR_110 = "110";// CONFIG_DEVICE_NOT_FOUND
    public static final String CODE_STR_111 = "111";// CONFIG_SERVER_REGISTER_ERROR
    public static final String CODE_STR_115 = "115";// CONFIG_SERVER_DEVICE_DETAIL_ERROR
    public static final String CODE_STR_114 = "114";// CONNECT_TAKE_DISCONNECT
    public static final String CODE_STR_112 = "112";// CONFIG_SERVER_ACTIVE_ERROR
    public static final String CODE_STR_119 = "119";// WIFI_PARAM_ERROR
    public static final String CODE_STR_120 = "120";// CONFIG_DEVICE_INFO_TIMEOUT
    public static final String CODE_STR_106 = "106";// CONFIG_TIME_OUT
    public static final String CODE_STR_116 = "116";
    public static final String CODE_STR_117 = "117";// BZS_OTA_UPGRADE_FAIL
    public static final String CODE_STR_118 = "118";//BZS_OTA_TIMEOUT
    public static final String CODE_STR_113 = "113";//CONFIG_SERVER_ALREADY_BIND
    public static final String CODE_STR_107 = "107";// WIFI_CONFIG_INFO_SENDER_FAIL

    /**
     * 将状态码转换为 string code
     */
    public static String toProtocolCode(int errorCode) {
        // Only failure codes and the six RESULT_CODE values have a case here; success and progress
        // codes such as CONFIG_DEVICE_PAIR_SUCCESS (108) or BZS_OTA_UPGRADE_PERCENT (306) reach
        // the fallback below. Each case returns at once, so there is no fall-through and the order
        // of cases does not matter.
        switch (errorCode) {
            // Example: errorCode 105 matches this case and yields "112", not "105".
            case CONFIG_SERVER_ACTIVE_ERROR:
                return CODE_STR_112;
            case CONFIG_DEVICE_INFO_GET_ERROR:
                return CODE_STR_104;
            case CONNECT_ERROR_DISCOVER_SERVICE:
                return CODE_STR_102;
            case CONFIG_SERVER_REGISTER_ERROR:
                return CODE_STR_111;
            case CONFIG_DEVICE_PAIR_ERROR:
                return CODE_STR_105;
            // Example: CONFIG_TIME_OUT (111) yields "106", while the int 106
            // (CONFIG_SERVER_ACTIVE_SUCCESS) has no case here.
            case CONFIG_TIME_OUT:
                return CODE_STR_106;
            case CONFIG_ERROR_AUTH_KEY:
                return CODE_STR_109;
            case CONFIG_CANCEL:
                return CODE_STR_100;
            // CONNECT_ERROR_STAT and CONNECT_AUTO_DISCONNECT further down both return
            // CODE_STR_101.
            case CONNECT_ERROR_STAT:
                return CODE_STR_101;
            case CONFIG_DEVICE_RESET_PWD_ERROR:
                return CODE_STR_105;
            case CONFIG_SERVER_ALREADY_BIND:
                return CODE_STR_113;
            // RESULT_CODE values are not numbered in order of declaration above, but each maps to
            // the string of its own suffix: 409 to "1", 410 to "2", and so on to 414 to "6".
            case RESULT_CODE_1:
                return CODE_STR_1;
            case RESULT_CODE_2:
                return CODE_STR_2;
            case RESULT_CODE_3:
                return CODE_STR_3;
            case RESULT_CODE_4:
                return CODE_STR_4;
            case RESULT_CODE_5:
                return CODE_STR_5;
            case RESULT_CODE_6:
                return CODE_STR_6;
            case CONFIG_SERVER_DEVICE_DETAIL_ERROR:
                return CODE_STR_115;
            case CONFIG_DEVICE_NOT_FOUND:
                return CODE_STR_110;
            // Of the OTA codes, only BZS_OTA_TIMEOUT (307) and BZS_OTA_UPGRADE_FAIL (304) get a
            // string code; the other 3xx codes fall back.
            case BZS_OTA_TIMEOUT:
                return CODE_STR_118;
            case WIFI_PARAM_ERROR:
                return CODE_STR_119;
            case CONFIG_DEVICE_INFO_TIMEOUT:
                return CODE_STR_120;
            // WIFI_CONFIG_INFO_SENDER_FAIL (402) maps to "107" and WIFI_CONFIG_CHECK_TOKEN_EXPIRE
            // (406) to "108"; the matching success codes 401 and 405 have no case.
            case WIFI_CONFIG_INFO_SENDER_FAIL:
                return CODE_STR_107;
            case WIFI_CONFIG_CHECK_TOKEN_EXPIRE:
                return CODE_STR_108;
            case CONNECT_ERROR_NOTIFY:
                return CODE_STR_103;
            case CONNECT_TAKE_DISCONNECT:
                return CODE_STR_114;
            case CONNECT_AUTO_DISCONNECT:
                return CODE_STR_101;
            case BZS_OTA_UPGRADE_FAIL:
                return CODE_STR_117;
        }
        // Any unmatched code comes back as "unknown[" plus its number plus "]", e.g. 108 gives
        // "unknown[108]". This bracketed form differs from getStatusMessage's fallback, "unknown
        // 108".
        return "unknown[" + errorCode + "]";
    }


    /**
     * Starts from getStatusMessage and adds a plain-language hint for two codes; every other code
     * returns the bare name unchanged. Example: 208 gives "CONNECT_AUTO_DISCONNECT auto
     * disconnect", which separates it from 200 even though both share protocol code "101".
     */
    public static String getDetailedMessage(int errorCode) {
        String errorMsg = "";
        switch (errorCode) {
            case CONNECT_AUTO_DISCONNECT:
                errorMsg = getStatusMessage(errorCode) + " auto disconnect";
                break;
            // Example: 120 gives "CONFIG_DEVICE_NOT_FOUND you need request scan before config,or
            // uuid is wrong". The hint names the two causes: no scan ran before configuration, or
            // the uuid is wrong.
            case CONFIG_DEVICE_NOT_FOUND:
                errorMsg = getStatusMessage(errorCode) + " you need request scan before config,or uuid is wrong";
                break;
            default: {
                errorMsg = getStatusMessage(errorCode);
            }
        }
        return errorMsg;
    }

    /**
     * Returns each int constant declared above as its own name in text, except RESULT_CODE_1 to
     * RESULT_CODE_6, which have no case. Those six and any undeclared value reach the default
     * branch.
     */
    public static String getStatusMessage(int status) {
        String message = "";
        // Cases are grouped by meaning, not by value. Each one assigns message and breaks, so a
        // new case added without a break would be overwritten by the next case's name.
        switch (status) {
            case CONFIG_DEVICE_INFO_GET_ERROR:
                message = "CONFIG_DEVICE_INFO_GET_ERROR";
                break;
            case CONFIG_DEVICE_INFO_GET_SUCCESS:
                message = "CONFIG_DEVICE_INFO_GET_SUCCESS";
                break;
            case CONFIG_SERVER_REGISTER_ERROR:
                message = "CONFIG_SERVER_REGISTER_ERROR";
                break;
            case CONFIG_SERVER_REGISTER_SUCCESS:
                message = "CONFIG_SERVER_REGISTER_SUCCESS";
                break;
            case CONFIG_SERVER_ACTIVE_ERROR:
                message = "CONFIG_SERVER_ACTIVE_ERROR";
                break;
            case CONFIG_SERVER_ACTIVE_SUCCESS:
                message = "CONFIG_SERVER_ACTIVE_SUCCESS";
                break;
            case CONFIG_DEVICE_PAIR_ERROR:
                message = "CONFIG_DEVICE_PAIR_ERROR";
                break;
            case CONFIG_DEVICE_PAIR_SUCCESS:
                message = "CONFIG_DEVICE_PAIR_SUCCESS";
                break;
            case CONFIG_ERROR_AUTH_KEY:
                message = "CONFIG_ERROR_AUTH_KEY";
                break;
            case CONFIG_TIME_OUT:
                message = "CONFIG_TIME_OUT";
                break;
            case CONFIG_CANCEL:
                message = "CONFIG_CANCEL";
                break;
            case CONNECT_ERROR_DISCOVER_SERVICE:
                message = "CONNECT_ERROR_DISCOVER_SERVICE";
                break;
            // DESTROY_CALLED (1) lies outside the 1xx to 4xx ranges but still has its own name
            // here.
            case DESTROY_CALLED:
                message = "DESTROY_CALLED";
                break;
            case CONFIG_DEVICE_RESET_PWD_ERROR:
                message = "CONFIG_DEVICE_RESET_PWD_ERROR";
                break;
            case CONFIG_SERVER_ALREADY_BIND:
                message = "CONFIG_SERVER_ALREADY_BIND";
                break;
            case CONFIG_SERVER_DEVICE_DETAIL_ERROR:
                message = "CONFIG_SERVER_DEVICE_DETAIL_ERROR";
                break;
            case CONFIG_READY_FOR_PAIR:
                message = "CONFIG_READY_FOR_PAIR";
                break;
            case CONFIG_UNBIND_SUCCESS:
                message = "CONFIG_UNBIND_SUCCESS";
                break;
            case CONNECT_ERROR_STAT:
                message = "CONNECT_ERROR_STAT";
                break;
            case CONFIG_DEVICE_NOT_FOUND:
                message = "CONFIG_DEVICE_NOT_FOUND";
                break;
            case CONNECT_ERROR_NOTIFY:
                message = "CONNECT_ERROR_NOTIFY";
                break;
            case CONNECT_DISCOVER_SERVICE:
                message = "CONNECT_DISCOVER_SERVICE";
                break;
            case CONNECT_NOTIFY_ONE:
                message = "CONNECT_NOTIFY_ONE";
                break;
            case CONNECT_NOTIFY_TWO:
                message = "CONNECT_NOTIFY_TWO";
                break;
            case CONNECT_DIRECTLY_ERROR:
                message = "CONNECT_DIRECTLY_ERROR";
                break;
            case CONNECT_TAKE_DISCONNECT:
                message = "CONNECT_TAKE_DISCONNECT";
                break;
            case CONNECT_AUTO_DISCONNECT:
                message = "CONNECT_AUTO_DISCONNECT";
                break;
            case CONFIG_DEVICE_INFO_TIMEOUT:
                message = "CONFIG_DEVICE_INFO_TIMEOUT";
                break;
            case CONNECT_PAIR_NO_CONNECT_ERROR:
                message = "CONNECT_PAIR_NO_CONNECT_ERROR";
                break;
            // The OTA block covers every 3xx constant, 300 through 307, including the progress and
            // DPS-update codes that toProtocolCode does not map.
            case BZS_DPS_UPDATE:
                message = "BZS_DPS_UPDATE";
                break;
            case BZS_OTA_START:
                message = "BZS_OTA_START";
                break;
            case BZS_OTA_FILE_READY:
                message = "BZS_OTA_FILE_READY";
                break;
            case BZS_OTA_FILE_FAIL:
                message = "BZS_OTA_FILE_FAIL";
                break;
            case BZS_OTA_UPGRADE_FAIL:
                message = "BZS_OTA_UPGRADE_FAIL";
                break;
            case BZS_OTA_UPGRADE_SUCCESS:
                message = "BZS_OTA_UPGRADE_SUCCESS";
                break;
            case BZS_OTA_UPGRADE_PERCENT:
                message = "BZS_OTA_UPGRADE_PERCENT";
                break;
            case BZS_OTA_TIMEOUT:
                message = "BZS_OTA_TIMEOUT";
                break;
            // Every declared 4xx Wi-Fi constant below 409 is named here; 404 and 408 are not
            // declared, so they would reach the default.
            case WIFI_PARAM_ERROR:
                message = "WIFI_PARAM_ERROR";
                break;
            case WIFI_CONFIG_INFO_SENDER_SUCCESS:
                message = "WIFI_CONFIG_INFO_SENDER_SUCCESS";
                break;
            case WIFI_CONFIG_INFO_SENDER_FAIL:
                message = "WIFI_CONFIG_INFO_SENDER_FAIL";
                break;
            case WIFI_CONFIG_CHECK_RESULT:
                message = "WIFI_CONFIG_CHECK_RESULT";
                break;
            case WIFI_CONFIG_CHECK_RESULT_SUCCESS:
                message = "WIFI_CONFIG_CHECK_RESULT_SUCCESS";
                break;
            case WIFI_CONFIG_CHECK_TOKEN_EXPIRE:
                message = "WIFI_CONFIG_CHECK_TOKEN_EXPIRE";
                break;
            case WIFI_CONFIG_CONNECT_SUCCESS:
                message = "WIFI_CONFIG_CONNECT_SUCCESS";
                break;
            // Example: 409 (RESULT_CODE_1) gives "unknown 409" and 999 gives "unknown 999", with a
            // space and no brackets; toProtocolCode would return "1" and "unknown[999]" for the
            // same inputs.
            default: {
                message = "unknown " + status;
            }
        }
        return message;
    }
}
