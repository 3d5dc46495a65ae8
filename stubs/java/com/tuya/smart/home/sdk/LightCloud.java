// Stand-in for the Tuya SDK's cloud and the lights behind it (not served): accounts, one home per
// user, pairing tokens, Wi-Fi (AP) and BLE pairing, the BLE scan of lights waiting to be paired, and
// the paired lights, which apply the dps they get and report them back. All in memory; callbacks
// arrive on the main looper, as the SDK's do.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.bluetooth.DpValidator;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaActivatorInstance;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class LightCloud implements ITuyaUser, ITuyaHomeManager, ITuyaActivatorInstance,
        ITuyaBleOperator, ITuyaBleManager {

    /** How long a pairing takes once the light answers; an AP pairing retries at this pace until its timeout. */
    public static final long PAIRING_MILLIS = 1000;
    /** How long a light stays in pairing mode once put there, as real lights do. */
    public static final long PAIRING_WINDOW_MILLIS = 3 * 60 * 1000;

    private static final String FIRMWARE = "1.0.0";
    private static final LightCloud INSTANCE = new LightCloud();

    public static LightCloud get() {
        return INSTANCE;
    }

    private static final class Account {
        final String password;
        long homeId;

        Account(String password) {
            this.password = password;
        }
    }

    private interface ListenerCall {
        void call(IDevListener listener);
    }

    private final SecureRandom random = new SecureRandom();
    private final Object scanCancel = new Object();
    private Handler handler;

    private final Map<String, Account> accounts = new HashMap<>();
    private Account current;
    private long lastHomeId;
    /** homeId → its devices by devId. */
    private final Map<Long, Map<String, DeviceBean>> homes = new HashMap<>();
    /** Pairing token → the home it was made for. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** uuid → a light in pairing mode near the phone. */
    private final Map<String, ScanDeviceBean> waiting = new LinkedHashMap<>();
    /** devId → how the light advertised itself before it was paired. */
    private final Map<String, ScanDeviceBean> pairedLights = new HashMap<>();
    /** devId → device instances that have a listener. */
    private final Map<String, List<Device>> registered = new HashMap<>();
    private TyBleScanResponse scanResponse;
    /** uuid → the BLE pairing running for it. */
    private final Map<String, Object> bleConfigs = new HashMap<>();

    private LightCloud() {
    }

    /**
     * Puts a light near the phone in pairing mode for PAIRING_WINDOW_MILLIS: BLE scans report it
     * (the app keeps only the productIds in LIGHT_PRODUCTID), BLE pairing takes it by uuid, AP
     * pairing takes the first one waiting.
     */
    public synchronized void placeLight(String productId, String name, String mac, String uuid) {
        ScanDeviceBean light = new ScanDeviceBean(productId, name, mac, uuid);
        waiting.put(uuid, light);
        if (scanResponse != null) {
            reportScan(scanResponse, light);
        }
        post(null, PAIRING_WINDOW_MILLIS, () -> {
            synchronized (LightCloud.this) {
                waiting.remove(uuid, light);
            }
        });
    }

    /** Forgets every account, home, token, device and waiting light, and drops pending callbacks. */
    public synchronized void reset() {
        handler().removeCallbacksAndMessages(null);
        accounts.clear();
        current = null;
        lastHomeId = 0;
        homes.clear();
        tokens.clear();
        waiting.clear();
        pairedLights.clear();
        registered.clear();
        scanResponse = null;
        bleConfigs.clear();
    }

    /** The logged-in user's device with this id, or null. */
    public synchronized DeviceBean findDevice(String devId) {
        Map<String, DeviceBean> devices = currentHomeDevices();
        return devices == null ? null : devices.get(devId);
    }

    /** The devices of the logged-in user's home by devId, or null. */
    private Map<String, DeviceBean> currentHomeDevices() {
        return current == null ? null : homes.get(current.homeId);
    }

    /** Whether homeId is the logged-in user's home and it exists. */
    private boolean isCurrentHome(long homeId) {
        return current != null && current.homeId == homeId && homes.containsKey(homeId);
    }

    private HomeBean homeBean(long homeId) {
        return new HomeBean(homeId, new ArrayList<>(homes.get(homeId).values()));
    }

    /** Takes the valid dps into the device's state and tells its listeners. */
    private void applyDps(String devId, DeviceBean bean, LinkedHashMap<String, Object> map) {
        bean.getDps().putAll(map);
        final String report = JSON.toJSONString(map);
        notifyListeners(devId, l -> l.onDpUpdate(devId, report));
    }

    /** The device reports dps (a JSON object) as its new state; false when it is unknown or a dp is invalid. */
    public synchronized boolean reportDps(String devId, String dps) {
        DeviceBean bean = findDevice(devId);
        LinkedHashMap<String, Object> map = parseDps(dps);
        if (bean == null || map == null || !DpValidator.checkDps(devId, map)) {
            return false;
        }
        applyDps(devId, bean, map);
        return true;
    }

    ITuyaHome newHome(long homeId) {
        return callback -> {
            synchronized (LightCloud.this) {
                if (!isCurrentHome(homeId)) {
                    post(null, 0, () -> callback.onError("HOME_NOT_FOUND", "no home " + homeId + " for this user"));
                    return;
                }
                HomeBean home = homeBean(homeId);
                post(null, 0, () -> callback.onSuccess(home));
            }
        };
    }

    ITuyaDevice newDevice(String devId) {
        return new Device(devId);
    }

    // ---- user

    @Override
    public synchronized void loginOrRegisterWithUid(String countryCode, String uid, String passwd,
                                                    boolean createHome, IUidLoginCallback callback) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(passwd)) {
            post(null, 0, () -> callback.onError("PARAM_ERROR", "uid and password are required"));
            return;
        }
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account(passwd);
            accounts.put(uid, account);
        } else if (!account.password.equals(passwd)) {
            post(null, 0, () -> callback.onError("PASSWORD_WRONG", "wrong password for " + uid));
            return;
        }
        if (createHome && account.homeId == 0) {
            account.homeId = ++lastHomeId;
            homes.put(account.homeId, new LinkedHashMap<>());
        }
        current = account;
        long homeId = account.homeId;
        post(null, 0, () -> callback.onSuccess(new User(), homeId));
    }

    @Override
    public synchronized void logout(ILogoutCallback callback) {
        current = null;
        post(null, 0, callback::onSuccess);
    }

    // ---- homes

    @Override
    public synchronized void queryHomeList(ITuyaGetHomeListCallback callback) {
        if (current == null) {
            post(null, 0, () -> callback.onError("USER_NOT_LOGGED_IN", "no user is logged in"));
            return;
        }
        List<HomeBean> list = new ArrayList<>();
        if (homes.containsKey(current.homeId)) {
            list.add(homeBean(current.homeId));
        }
        post(null, 0, () -> callback.onSuccess(list));
    }

    // ---- pairing

    @Override
    public synchronized void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        if (!isCurrentHome(homeId)) {
            post(null, 0, () -> callback.onFailure("HOME_NOT_FOUND", "no home " + homeId + " for this user"));
            return;
        }
        String token = randomId(16);
        tokens.put(token, homeId);
        post(null, 0, () -> callback.onSuccess(token));
    }

    @Override
    public ITuyaActivator newActivator(ActivatorBuilder builder) {
        return new ApActivator(builder);
    }

    @Override
    public synchronized void startBleConfig(long homeId, String uuid, Map<String, Object> param,
                                            ITuyaBleConfigListener listener) {
        Object ssid = param == null ? null : param.get("ssid");
        Object token = param == null ? null : param.get("token");
        Long tokenHome = token == null ? null : tokens.get(String.valueOf(token));
        if (tokenHome == null || tokenHome != homeId) {
            post(null, 0, () -> listener.onFail("TOKEN_INVALID", "the token is not valid for home " + homeId, null));
            return;
        }
        if (ssid == null || TextUtils.isEmpty(String.valueOf(ssid))) {
            post(null, 0, () -> listener.onFail("SSID_EMPTY", "no Wi-Fi name given", null));
            return;
        }
        stopBleConfig(uuid);
        Object config = new Object();
        bleConfigs.put(uuid, config);
        post(config, PAIRING_MILLIS, () -> {
            DeviceBean bean;
            synchronized (LightCloud.this) {
                if (bleConfigs.get(uuid) != config) {
                    return;
                }
                bleConfigs.remove(uuid);
                ScanDeviceBean light = waiting.get(uuid);
                bean = light == null ? null : pairLight(light, homeId);
            }
            if (bean == null) {
                listener.onFail("DEVICE_NOT_FOUND", "no light in pairing mode with uuid " + uuid, null);
            } else {
                listener.onSuccess(bean);
            }
        });
    }

    @Override
    public synchronized void stopBleConfig(String uuid) {
        Object config = bleConfigs.remove(uuid);
        if (config != null) {
            handler().removeCallbacksAndMessages(config);
        }
    }

    /** Takes the waiting light into the home as a new device; null when the home is gone. */
    private DeviceBean pairLight(ScanDeviceBean light, long homeId) {
        Map<String, DeviceBean> devices = homes.get(homeId);
        if (devices == null) {
            return null;
        }
        waiting.remove(light.getUuid());
        String devId = randomId(20);
        DeviceBean bean = new DeviceBean(devId, light.getName(), null, true, true, lightDps(), true,
                new HgwBean(linkLocalIp(light.getMac()), devId), light.getMac(),
                TimeZone.getDefault().getID(), FIRMWARE, lightSchema(), false);
        devices.put(devId, bean);
        pairedLights.put(devId, light);
        return bean;
    }

    private final class ApActivator implements ITuyaActivator {
        private final ActivatorBuilder builder;

        ApActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            ITuyaSmartActivatorListener listener = builder.getListener();
            synchronized (LightCloud.this) {
                Long homeId = builder.getToken() == null ? null : tokens.get(builder.getToken());
                // Only TY_AP pairing is simulated here: any other mode, such as TY_EZ, fails at
                // once with MODE_UNSUPPORTED, whereas the Tuya SDK also pairs lights in EZ mode
                // through an activator built the same way.
                if (builder.getActivatorModel() != ActivatorModelEnum.TY_AP) {
                    post(this, 0, () -> listener.onError("MODE_UNSUPPORTED", "only AP pairing is supported"));
                } else if (homeId == null) {
                    post(this, 0, () -> listener.onError("TOKEN_INVALID", "the token is not valid"));
                } else if (TextUtils.isEmpty(builder.getSsid())) {
                    post(this, 0, () -> listener.onError("SSID_EMPTY", "no Wi-Fi name given"));
                } else {
                    long deadline = SystemClock.uptimeMillis() + builder.getTimeOut() * 1000;
                    post(this, PAIRING_MILLIS, () -> attempt(homeId, deadline));
                }
            }
        }

        /** Pairs the first light in pairing mode, or tries again until the deadline. */
        private void attempt(long homeId, long deadline) {
            ITuyaSmartActivatorListener listener = builder.getListener();
            DeviceBean bean = null;
            boolean homeGone = false;
            synchronized (LightCloud.this) {
                if (!waiting.isEmpty()) {
                    bean = pairLight(waiting.values().iterator().next(), homeId);
                    homeGone = bean == null;
                } else if (SystemClock.uptimeMillis() + PAIRING_MILLIS <= deadline) {
                    post(this, PAIRING_MILLIS, () -> attempt(homeId, deadline));
                    return;
                }
            }
            if (bean != null) {
                listener.onActiveSuccess(bean);
            } else if (homeGone) {
                listener.onError("HOME_NOT_FOUND", "the home of the token is gone");
            } else {
                listener.onError("TIMEOUT", "no light in pairing mode answered in " + builder.getTimeOut() + " s");
            }
        }

        @Override
        public void stop() {
            handler().removeCallbacksAndMessages(this);
        }

        @Override
        public void onDestroy() {
            stop();
        }
    }

    // ---- BLE scan

    @Override
    public synchronized void startLeScan(int timeoutMs, ScanType type, TyBleScanResponse response) {
        stopLeScan();
        scanResponse = response;
        for (ScanDeviceBean light : waiting.values()) {
            reportScan(response, light);
        }
        post(scanCancel, timeoutMs, () -> {
            synchronized (LightCloud.this) {
                if (scanResponse == response) {
                    scanResponse = null;
                }
            }
        });
    }

    @Override
    public synchronized void stopLeScan() {
        scanResponse = null;
        handler().removeCallbacksAndMessages(scanCancel);
    }

    private void reportScan(TyBleScanResponse response, ScanDeviceBean light) {
        post(scanCancel, 0, () -> {
            synchronized (LightCloud.this) {
                if (scanResponse != response || waiting.get(light.getUuid()) != light) {
                    return;
                }
            }
            response.onResult(light);
        });
    }

    // ---- devices

    private final class Device implements ITuyaDevice {
        private final String devId;
        private IDevListener listener;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void registerDevListener(IDevListener listener) {
            synchronized (LightCloud.this) {
                this.listener = listener;
                List<Device> devices = registered.get(devId);
                if (devices == null) {
                    devices = new ArrayList<>();
                    registered.put(devId, devices);
                }
                if (!devices.contains(this)) {
                    devices.add(this);
                }
            }
            // The light tells a new listener that it is online and what state it is in.
            post(null, 0, () -> {
                boolean online;
                String dps;
                synchronized (LightCloud.this) {
                    DeviceBean bean = findDevice(devId);
                    if (this.listener != listener || bean == null) {
                        return;
                    }
                    online = Boolean.TRUE.equals(bean.getIsOnline());
                    dps = JSON.toJSONString(bean.getDps());
                }
                listener.onStatusChanged(devId, online);
                listener.onDpUpdate(devId, dps);
            });
        }

        @Override
        public void unRegisterDevListener() {
            synchronized (LightCloud.this) {
                listener = null;
                List<Device> devices = registered.get(devId);
                if (devices != null) {
                    devices.remove(this);
                }
            }
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            synchronized (LightCloud.this) {
                DeviceBean bean = findDevice(devId);
                if (bean == null) {
                    post(null, 0, () -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId));
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    post(null, 0, () -> callback.onError("PARAM_ERROR", "the name is empty"));
                    return;
                }
                bean.setName(name);
                post(null, 0, callback::onSuccess);
                notifyListeners(devId, l -> l.onDevInfoUpdate(devId));
            }
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            synchronized (LightCloud.this) {
                Map<String, DeviceBean> devices = currentHomeDevices();
                if (devices == null || devices.remove(devId) == null) {
                    post(null, 0, () -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId));
                    return;
                }
                post(null, 0, callback::onSuccess);
                notifyListeners(devId, l -> l.onRemoved(devId));
                // A removed light is reset and goes back to pairing mode.
                ScanDeviceBean light = pairedLights.remove(devId);
                if (light != null) {
                    placeLight(light.getProductId(), light.getName(), light.getMac(), light.getUuid());
                }
            }
        }

        @Override
        public void publishDps(String dps, IResultCallback callback) {
            synchronized (LightCloud.this) {
                DeviceBean bean = findDevice(devId);
                if (bean == null) {
                    post(null, 0, () -> callback.onError("DEVICE_NOT_FOUND", "no device " + devId));
                    return;
                }
                LinkedHashMap<String, Object> map = parseDps(dps);
                if (map == null || !DpValidator.checkDps(devId, map)) {
                    post(null, 0, () -> callback.onError("DPS_INVALID", "the device does not take " + dps));
                    return;
                }
                post(null, 0, callback::onSuccess);
                applyDps(devId, bean, map);
            }
        }

        @Override
        public void onDestroy() {
            unRegisterDevListener();
        }
    }

    /** Calls the listeners registered for devId when the callback runs. */
    private void notifyListeners(String devId, ListenerCall call) {
        post(null, 0, () -> {
            List<IDevListener> listeners = new ArrayList<>();
            synchronized (LightCloud.this) {
                List<Device> devices = registered.get(devId);
                if (devices != null) {
                    for (Device device : devices) {
                        listeners.add(device.listener);
                    }
                }
            }
            for (IDevListener listener : listeners) {
                call.call(listener);
            }
        });
    }

    // ---- helpers

    private synchronized Handler handler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    /** Runs on the main looper after delayMillis; cancel is the handle to drop it by, or null. */
    private void post(Object cancel, long delayMillis, Runnable runnable) {
        handler().postAtTime(runnable, cancel, SystemClock.uptimeMillis() + delayMillis);
    }

    private static LinkedHashMap<String, Object> parseDps(String dps) {
        try {
            return JSON.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String randomId(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(random.nextInt(chars.length())));
        }
        return id.toString();
    }

    /** The self-assigned address the light takes on the Wi-Fi, from the last two bytes of its MAC. */
    private static String linkLocalIp(String mac) {
        String hex = mac == null ? "" : mac.replaceAll("[^0-9a-fA-F]", "");
        if (hex.length() < 4) {
            return "";
        }
        String last = hex.substring(hex.length() - 4);
        return "169.254." + Integer.parseInt(last.substring(0, 2), 16) + "." + Integer.parseInt(last.substring(2), 16);
    }

    /** A light's dps: 20 on/off, 21 work mode, 22 brightness, 101 effect, 102 scene, 103 settings, 104 scene on/off. */
    private static Map<String, SchemaBean> lightSchema() {
        Map<String, SchemaBean> schema = new HashMap<>();
        String obj = DataTypeEnum.OBJ.getType();
        String raw = DataTypeEnum.RAW.getType();
        schema.put("20", new SchemaBean(obj, "bool", "{}"));
        schema.put("21", new SchemaBean(obj, "enum", "{\"range\":[\"Nomal\",\"Color\",\"Scene\",\"Music\"]}"));
        schema.put("22", new SchemaBean(obj, "value", "{\"min\":10,\"max\":1000}"));
        schema.put("101", new SchemaBean(raw, null, "{}"));
        schema.put("102", new SchemaBean(raw, null, "{}"));
        schema.put("103", new SchemaBean(raw, null, "{}"));
        schema.put("104", new SchemaBean(raw, null, "{}"));
        return Collections.unmodifiableMap(schema);
    }

    /** A new light is on, in normal mode, at full brightness, with its voice and light sensors. */
    private static Map<String, Object> lightDps() {
        Map<String, Object> dps = new LinkedHashMap<>();
        dps.put("20", true);
        dps.put("21", "Nomal");
        dps.put("22", 1000);
        dps.put("103", "0000000101");
        return dps;
    }
}
