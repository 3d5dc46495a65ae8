// Stand-in for the app's account and device server (not served): a small working HTTP server on
// 127.0.0.1 with in-memory state, answering the endpoints of AuthService, DeviceService,
// CloudFoundService, SmartLockService and NotDisturbService under /api/v1/ in the app's envelope
// {"meta":{"time","code","msg"},"data"}. Verification codes are printed and kept for lastCode(who).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final String API = "/api/v1/";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code sent to each email or phone number, as the mail or SMS would carry it. */
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor;

    /** While set, every call is answered 503, as by a server that can't be reached ... */
    public volatile boolean unavailable;
    /** ... and noted here, as "PUT devices/1". */
    public final List<String> refused = new CopyOnWriteArrayList<>();

    private long nextId;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final Map<String, JsonObject> lastLocations = new LinkedHashMap<>();
    private final List<JsonObject> lockLogs = new ArrayList<>();
    private final Map<String, JsonObject> zones = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();

    private static final class User {
        String id, email, phone, password, accountType;
        boolean emailVerified;

        String username() {
            return email != null ? email : phone;
        }
    }

    private static final class Device {
        String id, ownerId, type, identifier, firmware, name, avatar, mode;
        JsonArray internal;
        boolean lost, found;
        JsonObject foundLocation;
        Boolean autoLock, lowBatteryMode;
    }

    private static final class Share {
        String id, deviceId, ownerId, shareeId;
        long createdAt, expiredAt;
    }

    private static final class StoredFile {
        byte[] bytes;
        String mimetype;
    }

    /** An answer other than success: a meta code with its message, optionally another HTTP status or data. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final int status;
        final JsonElement data;

        Failure(int code, String msg) {
            this(code, msg, 200, null);
        }

        Failure(int code, String msg, int status, JsonElement data) {
            super(msg);
            this.code = code;
            this.status = status;
            this.data = data;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's Retrofit client takes, ending in /api/v1/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets every user, token, code, device, share, log, zone and file. */
    public synchronized void reset() {
        unavailable = false;
        refused.clear();
        nextId = 0;
        users.clear();
        tokens.clear();
        codes.clear();
        devices.clear();
        shares.clear();
        lastLocations.clear();
        lockLogs.clear();
        zones.clear();
        files.clear();
        OUTBOX.clear();
    }

    /** The last verification code sent to this email or phone number, or null. */
    public static String lastCode(String who) {
        return OUTBOX.get(key(who));
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            if (unavailable) {
                refused.add(method + " " + path.substring(API.length()));
                send(exchange, 503, "text/plain", new byte[0]);
                return;
            }
            if (method.equals("GET") && path.startsWith(API + "file/")) {
                serveFile(exchange, path.substring((API + "file/").length()));
                return;
            }
            int status = 200;
            JsonObject meta = new JsonObject();
            JsonObject reply = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    data = route(method, path, body, exchange);
                }
                meta.addProperty("code", 200);
                meta.addProperty("msg", "ok");
                reply.add("data", data);
            } catch (Failure f) {
                status = f.status;
                meta.addProperty("code", f.code);
                meta.addProperty("msg", f.getMessage());
                if (f.data != null) reply.add("data", f.data);
            }
            meta.addProperty("time", System.currentTimeMillis());
            reply.add("meta", meta);
            send(exchange, status, "application/json; charset=utf-8",
                    gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String fileId) throws IOException {
        User user;
        StoredFile file;
        synchronized (this) {
            user = userOf(exchange);
            file = files.get(fileId);
        }
        if (user == null) {
            send(exchange, 401, "text/plain", "token missing or unknown".getBytes(StandardCharsets.UTF_8));
        } else if (file == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.mimetype.contains("/") ? file.mimetype : "image/" + file.mimetype, file.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private JsonElement route(String method, String path, String body, HttpExchange exchange) {
        if (path.equals("/auth/user") && method.equals("GET")) return userJson(auth(exchange), null);
        if (!path.startsWith(API)) throw new Failure(404, "no such endpoint " + method + " " + path, 404, null);
        String[] s = path.substring(API.length()).replaceAll("/+$", "").split("/");
        String route = method + " " + String.join("/", s);
        JsonObject in = parse(body);

        if (s[0].equals("auth")) {
            switch (route) {
                case "POST auth/user/login": return login(in);
                case "POST auth/user/logout": auth(exchange); tokens.remove(token(exchange)); return result(true);
                case "POST auth/user/login/phonenum": return sendPhoneCode(in);
                case "POST auth/user/login/phonenum/verify": return verifyPhone(in);
                case "POST auth/user/register/send_code": return sendRegisterCode(in);
                case "POST auth/user/register": return register(in);
                case "POST auth/user/password/request_reset": return requestReset(in);
                case "POST auth/user/password/reset": return resetPassword(in);
                default: throw new Failure(404, "no such endpoint " + route, 404, null);
            }
        }

        User user = auth(exchange);
        if (route.equals("GET devices")) return listDevices(user);
        if (route.equals("POST devices")) return createDevice(user, in);
        if (route.equals("POST devices/check")) {
            checkFree(user, identifiers(required(in, "identifier"), null));
            return result(true);
        }
        if (route.equals("POST images")) return upload(in);
        if (route.equals("GET found/devices")) return lostMacs();
        if (s.length == 3 && s[0].equals("found") && method.equals("POST")) return markFound(user, s[2], in);
        if (s.length == 2 && s[0].equals("shares") && method.equals("DELETE")) return stopShare(user, s[1]);
        if (s.length == 2 && s[0].equals("disturb_free_zones")) {
            if (method.equals("PUT")) return updateZone(user, s[1], in);
            if (method.equals("DELETE")) return deleteZone(user, s[1]);
        }
        if (s[0].equals("devices") && s.length == 2) {
            if (method.equals("PUT")) return updateDevice(user, s[1], in);
            if (method.equals("DELETE")) return deleteDevice(user, s[1]);
        }
        if (s[0].equals("devices") && s.length == 3) {
            switch (method + " " + s[2]) {
                case "GET disconnections": return lastLocation(user, s[1]);
                case "POST disconnections": return postLastLocation(user, s[1], in);
                case "POST cipher": return cipher(user, s[1], in);
                case "GET locker_logs": return lockLogs(user, s[1]);
                case "POST locker_logs": return postLockLog(user, s[1], in);
                case "GET shares": return listShares(user, s[1]);
                case "POST shares": return startShare(user, s[1], in);
                case "GET disturb_free_zones": return listZones(user, s[1]);
                case "POST disturb_free_zones": return addZone(user, s[1], in);
                default: break;
            }
        }
        throw new Failure(404, "no such endpoint " + route, 404, null);
    }

    private JsonObject parse(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement element = new JsonParser().parse(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "malformed JSON body");
        }
    }

    // ---- helpers ----

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String key(String who) {
        return who == null ? "" : who.trim().toLowerCase(Locale.ROOT);
    }

    private static String str(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject in, String name) {
        String value = str(in, name);
        if (value == null || value.trim().isEmpty()) throw new Failure(400, name + " is required");
        return value.trim();
    }

    private static Float floatOrNull(JsonObject in, String name) {
        String value = str(in, name);
        if (value == null || value.trim().isEmpty()) return null;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, name + " is not a number");
        }
    }

    private static double number(JsonObject in, String name) {
        JsonElement e = in.get(name);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsDouble();
        Float value = floatOrNull(in, name);
        return value == null ? 0 : value;
    }

    private static JsonObject result(boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    private String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) return null;
        header = header.trim();
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header;
    }

    private User userOf(HttpExchange exchange) {
        String token = token(exchange);
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    private User auth(HttpExchange exchange) {
        User user = userOf(exchange);
        if (user == null) throw new Failure(401, "please log in again");
        return user;
    }

    private User findUser(String who) {
        String k = key(who);
        for (User u : users.values()) {
            if (k.equals(key(u.email)) || k.equals(key(u.phone))) return u;
        }
        return null;
    }

    private void sendCode(String who) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(key(who), code);
        OUTBOX.put(key(who), code);
        System.out.println("code for " + who + ": " + code);
    }

    private void checkCode(String who, String code) {
        String expected = codes.get(key(who));
        if (expected == null || !expected.equals(code == null ? null : code.trim())) {
            throw new Failure(400, "wrong verification code");
        }
        codes.remove(key(who));
    }

    private JsonObject userJson(User user, String token) {
        JsonObject o = new JsonObject();
        if (user.email != null) o.addProperty("email", user.email);
        o.addProperty("id", user.id);
        o.addProperty("account_type", user.accountType);
        o.addProperty("username", user.username());
        o.addProperty("tuya_token", "");
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("email_verified", user.emailVerified);
        return o;
    }

    private JsonObject loginAs(User user) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, user.id);
        return userJson(user, token);
    }

    private static JsonObject brief(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("username", user.username());
        return o;
    }

    // ---- auth ----

    private JsonObject login(JsonObject in) {
        String username = required(in, "username");
        User user = findUser(username);
        if (user == null) throw new Failure(404, "user not found");
        if (user.password == null || !user.password.equals(str(in, "password"))) {
            throw new Failure(400, "wrong password");
        }
        return loginAs(user);
    }

    private JsonObject sendPhoneCode(JsonObject in) {
        sendCode(required(in, "number"));
        return result(true);
    }

    private JsonObject verifyPhone(JsonObject in) {
        String number = required(in, "number");
        checkCode(number, str(in, "code"));
        User user = findUser(number);
        if (user == null) {
            user = new User();
            user.id = newId();
            user.phone = number;
            user.accountType = "phone";
            users.put(user.id, user);
        }
        return loginAs(user);
    }

    private JsonObject sendRegisterCode(JsonObject in) {
        String email = required(in, "email");
        if (!email.contains("@")) throw new Failure(400, "invalid email");
        sendCode(email);
        return result(true);
    }

    private JsonObject register(JsonObject in) {
        String email = required(in, "username");
        if (findUser(email) != null) throw new Failure(307, "account already exists", 307, null);
        String password = required(in, "password");
        if (!password.equals(str(in, "repeat_password"))) throw new Failure(400, "passwords do not match");
        checkCode(email, str(in, "code"));
        User user = new User();
        user.id = newId();
        user.email = email;
        user.password = password;
        user.accountType = "password";
        user.emailVerified = true;
        users.put(user.id, user);
        return loginAs(user);
    }

    private JsonObject requestReset(JsonObject in) {
        String email = required(in, "email");
        if (findUser(email) == null) throw new Failure(404, "user not found");
        sendCode(email);
        return result(true);
    }

    private JsonObject resetPassword(JsonObject in) {
        String email = required(in, "email");
        User user = findUser(email);
        if (user == null) throw new Failure(404, "user not found");
        String password = required(in, "password");
        if (!password.equals(str(in, "repeat_password"))) throw new Failure(400, "passwords do not match");
        checkCode(email, str(in, "code"));
        user.password = password;
        return result(true);
    }

    // ---- devices ----

    private Share activeShare(Device device, User user) {
        long now = System.currentTimeMillis();
        for (Share share : shares.values()) {
            if (share.deviceId.equals(device.id) && share.shareeId.equals(user.id) && share.expiredAt > now) {
                return share;
            }
        }
        return null;
    }

    /** A device the user owns or has an active share of; anything else is not found. */
    private Device visible(User user, String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null || (!device.ownerId.equals(user.id) && activeShare(device, user) == null)) {
            throw new Failure(404, "device not found");
        }
        return device;
    }

    private Device owned(User user, String deviceId) {
        Device device = visible(user, deviceId);
        if (!device.ownerId.equals(user.id)) throw new Failure(403, "only the owner can do this");
        return device;
    }

    private JsonObject shareJson(Share share) {
        JsonObject o = new JsonObject();
        User sharee = users.get(share.shareeId);
        o.addProperty("id", share.id);
        o.addProperty("device_id", share.deviceId);
        o.addProperty("created_at", share.createdAt);
        o.addProperty("updated_at", share.createdAt);
        o.addProperty("username", sharee.username());
        o.addProperty("expired_at", share.expiredAt);
        o.add("user_info", brief(sharee));
        o.add("owner_info", brief(users.get(share.ownerId)));
        return o;
    }

    private JsonObject deviceJson(Device d, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", d.type);
        o.addProperty("id", d.id);
        o.addProperty("user_id", d.ownerId);
        o.addProperty("identifier", d.identifier);
        if (d.internal != null) o.add("internal_devices", d.internal.deepCopy());
        o.addProperty("firmware_version", d.firmware);
        o.addProperty("name", d.name);
        if (d.avatar != null) o.addProperty("avatar", d.avatar);
        o.addProperty("notification_mode", d.mode);
        o.addProperty("is_lost", d.lost);
        o.addProperty("is_found", d.found);
        if (d.foundLocation != null) o.add("found_location", d.foundLocation.deepCopy());
        if (!d.ownerId.equals(viewer.id)) o.add("share_info", shareJson(activeShare(d, viewer)));
        if (d.autoLock != null) o.addProperty("auto_lock", d.autoLock);
        if (d.lowBatteryMode != null) o.addProperty("low_battery_mode", d.lowBatteryMode);
        return o;
    }

    private JsonArray listDevices(User user) {
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (d.ownerId.equals(user.id) || activeShare(d, user) != null) list.add(deviceJson(d, user));
        }
        return list;
    }

    /** The MACs a device answers to: its internal devices', or else its own identifier. */
    private static List<String> identifiers(String identifier, JsonArray internal) {
        List<String> list = new ArrayList<>();
        if (internal != null) {
            for (JsonElement e : internal) {
                if (e.isJsonObject()) {
                    String id = str(e.getAsJsonObject(), "identifier");
                    if (id != null && !id.trim().isEmpty()) list.add(key(id));
                }
            }
        }
        if (list.isEmpty() && identifier != null && !identifier.trim().isEmpty()) list.add(key(identifier));
        return list;
    }

    private static boolean sameHardware(Device d, String identifier, List<String> ids) {
        if (identifier != null && !identifier.trim().isEmpty() && key(identifier).equals(key(d.identifier))) return true;
        for (String id : identifiers(d.identifier, d.internal)) {
            if (ids.contains(id)) return true;
        }
        return false;
    }

    /** Fails with 601 when any of the identifiers is bound to another account; returns the caller's own binding. */
    private Device checkFree(User user, List<String> ids) {
        return checkFree(user, null, ids);
    }

    /** As above, also matching the identifier itself against bound identifiers. */
    private Device checkFree(User user, String identifier, List<String> ids) {
        for (Device d : devices.values()) {
            if (!sameHardware(d, identifier, ids)) continue;
            if (d.ownerId.equals(user.id)) return d;
            User owner = users.get(d.ownerId);
            JsonObject extra = new JsonObject();
            extra.addProperty("owner_identity", owner.username());
            JsonObject data = new JsonObject();
            data.addProperty("code", 601);
            data.addProperty("msg", "device is bound to another account");
            data.add("extra_data", extra);
            throw new Failure(601, "device is bound to another account", 200, data);
        }
        return null;
    }

    private JsonObject createDevice(User user, JsonObject in) {
        String type = required(in, "type");
        String identifier = required(in, "identifier");
        JsonArray internal = in.has("internal_devices") && in.get("internal_devices").isJsonArray()
                ? in.getAsJsonArray("internal_devices") : null;
        Device existing = checkFree(user, identifier, identifiers(identifier, internal));
        if (existing != null) return deviceJson(existing, user);
        Device d = new Device();
        d.id = newId();
        d.ownerId = user.id;
        d.type = type;
        d.identifier = identifier;
        d.internal = internal;
        d.firmware = orEmpty(str(in, "firmware_version"));
        d.name = orEmpty(str(in, "name"));
        String avatar = str(in, "avatar");
        d.avatar = avatar == null || avatar.isEmpty() ? null : avatar;
        d.mode = orEmpty(str(in, "notification_mode"));
        devices.put(d.id, d);
        return deviceJson(d, user);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private JsonObject updateDevice(User user, String deviceId, JsonObject in) {
        Device d = visible(user, deviceId);
        if (str(in, "firmware_version") != null) d.firmware = str(in, "firmware_version");
        if (!d.ownerId.equals(user.id)) return deviceJson(d, user); // a sharee may only report the firmware
        if (str(in, "name") != null) d.name = str(in, "name");
        if (in.has("avatar")) d.avatar = str(in, "avatar");
        if (str(in, "notification_mode") != null) d.mode = str(in, "notification_mode");
        if (in.has("internal_devices") && in.get("internal_devices").isJsonArray()) {
            d.internal = in.getAsJsonArray("internal_devices");
        }
        if (str(in, "auto_lock") != null) d.autoLock = in.get("auto_lock").getAsBoolean();
        if (str(in, "low_battery_mode") != null) d.lowBatteryMode = in.get("low_battery_mode").getAsBoolean();
        if (str(in, "is_lost") != null) {
            d.lost = in.get("is_lost").getAsBoolean();
            if (!d.lost) {
                d.found = false;
                d.foundLocation = null;
            }
        }
        return deviceJson(d, user);
    }

    private JsonObject deleteDevice(User user, String deviceId) {
        Device d = visible(user, deviceId);
        if (!d.ownerId.equals(user.id)) { // a sharee removing the lock leaves the share
            shares.remove(activeShare(d, user).id);
            return result(true);
        }
        devices.remove(deviceId);
        shares.values().removeIf(s -> s.deviceId.equals(deviceId));
        lastLocations.remove(deviceId);
        lockLogs.removeIf(l -> deviceId.equals(str(l, "device_id")));
        zones.values().removeIf(z -> deviceId.equals(str(z, "device_id")));
        return result(true);
    }

    private JsonObject lastLocation(User user, String deviceId) {
        visible(user, deviceId);
        JsonObject location = lastLocations.get(deviceId);
        if (location == null) throw new Failure(404, "no location recorded");
        return location.deepCopy();
    }

    private JsonObject postLastLocation(User user, String deviceId, JsonObject in) {
        visible(user, deviceId);
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("accuracy", number(in, "accuracy"));
        o.addProperty("created_at", now);
        o.addProperty("device_id", deviceId);
        o.addProperty("id", newId());
        o.addProperty("lat", number(in, "lat"));
        o.addProperty("lng", number(in, "lng"));
        long occurred = (long) number(in, "occured_at");
        o.addProperty("occured_at", occurred > 0 ? occurred : now);
        o.addProperty("updated_at", now);
        o.addProperty("address", orEmpty(str(in, "address")));
        o.addProperty("local_id", orEmpty(str(in, "local_id")));
        lastLocations.put(deviceId, o);
        return o.deepCopy();
    }

    private JsonObject upload(JsonObject in) {
        String data = required(in, "data");
        StoredFile file = new StoredFile();
        try {
            file.bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "data is not base64");
        }
        file.mimetype = orEmpty(str(in, "mimetype"));
        String id = newId();
        files.put(id, file);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", id);
        o.addProperty("mimetype", file.mimetype);
        o.addProperty("url", baseUrl() + "file/" + id);
        return o;
    }

    // ---- cloud found ----

    private JsonArray lostMacs() {
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (!d.lost) continue;
            for (String id : identifiers(d.identifier, d.internal)) {
                JsonObject mac = new JsonObject();
                mac.addProperty("mac", id);
                list.add(mac);
            }
        }
        return list;
    }

    private JsonObject markFound(User finder, String identifier, JsonObject in) {
        List<String> ids = new ArrayList<>();
        ids.add(key(identifier));
        boolean marked = false;
        long now = System.currentTimeMillis();
        for (Device d : devices.values()) {
            if (!d.lost || !sameHardware(d, identifier, ids)) continue;
            JsonObject location = new JsonObject();
            location.addProperty("accuracy", number(in, "accuracy"));
            location.addProperty("created_at", now);
            location.addProperty("id", newId());
            location.addProperty("lat", number(in, "lat"));
            location.addProperty("lng", number(in, "lng"));
            location.addProperty("updated_at", now);
            location.addProperty("user_info", finder.username());
            d.found = true;
            d.foundLocation = location;
            marked = true;
        }
        if (!marked) throw new Failure(404, "no lost device " + identifier);
        return result(true);
    }

    // ---- smart lock ----

    private JsonObject cipher(User user, String deviceId, JsonObject in) {
        Device d = visible(user, deviceId);
        JsonObject o = new JsonObject();
        o.addProperty("cipher", LockCipher.cipher(d.identifier, required(in, "type"), required(in, "random_key")));
        return o;
    }

    private JsonArray lockLogs(User user, String deviceId) {
        visible(user, deviceId);
        JsonArray list = new JsonArray();
        for (int i = lockLogs.size() - 1; i >= 0; i--) {
            if (deviceId.equals(str(lockLogs.get(i), "device_id"))) list.add(lockLogs.get(i).deepCopy());
        }
        return list;
    }

    private JsonObject postLockLog(User user, String deviceId, JsonObject in) {
        visible(user, deviceId);
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("device_id", deviceId);
        o.addProperty("type", required(in, "type"));
        o.addProperty("username", user.username());
        o.addProperty("created_at", System.currentTimeMillis());
        lockLogs.add(o);
        return o.deepCopy();
    }

    private JsonArray listShares(User user, String deviceId) {
        Device d = owned(user, deviceId);
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (Share share : shares.values()) {
            if (share.deviceId.equals(d.id) && share.expiredAt > now) list.add(shareJson(share));
        }
        return list;
    }

    private JsonObject startShare(User user, String deviceId, JsonObject in) {
        Device d = owned(user, deviceId);
        String shareTo = required(in, "share_to");
        if (key(shareTo).equals(key(user.email)) || key(shareTo).equals(key(user.phone))) {
            throw new Failure(615, "you cannot share a device with yourself");
        }
        User sharee = findUser(shareTo);
        if (sharee == null) throw new Failure(404, "no account for " + shareTo);
        JsonElement seconds = in.get("seconds");
        long duration = seconds == null || seconds.isJsonNull() ? 0 : seconds.getAsLong();
        if (duration <= 0) throw new Failure(400, "seconds must be positive");
        shares.values().removeIf(s -> s.deviceId.equals(d.id) && s.shareeId.equals(sharee.id));
        Share share = new Share();
        share.id = newId();
        share.deviceId = d.id;
        share.ownerId = user.id;
        share.shareeId = sharee.id;
        share.createdAt = System.currentTimeMillis();
        share.expiredAt = share.createdAt + duration * 1000;
        shares.put(share.id, share);
        return shareJson(share);
    }

    private JsonObject stopShare(User user, String shareId) {
        Share share = shares.get(shareId);
        if (share == null || (!share.ownerId.equals(user.id) && !share.shareeId.equals(user.id))) {
            throw new Failure(404, "share not found");
        }
        shares.remove(shareId);
        return result(true);
    }

    // ---- do-not-disturb zones ----

    private void applyZone(JsonObject zone, JsonObject in) {
        if (in.has("name")) zone.addProperty("name", orEmpty(str(in, "name")));
        if (in.has("range_start")) zone.addProperty("range_start", orEmpty(str(in, "range_start")));
        if (in.has("range_end")) zone.addProperty("range_end", orEmpty(str(in, "range_end")));
        if (in.has("lat")) zone.add("lat", floatJson(floatOrNull(in, "lat")));
        if (in.has("lng")) zone.add("lng", floatJson(floatOrNull(in, "lng")));
        if (str(in, "radius") != null) zone.addProperty("radius", (int) number(in, "radius"));
        if (str(in, "enabled") != null) zone.addProperty("enabled", in.get("enabled").getAsBoolean());
        zone.addProperty("updated_at", System.currentTimeMillis());
    }

    private static JsonElement floatJson(Float value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    private JsonArray listZones(User user, String deviceId) {
        visible(user, deviceId);
        JsonArray list = new JsonArray();
        for (JsonObject zone : zones.values()) {
            if (deviceId.equals(str(zone, "device_id"))) list.add(zone.deepCopy());
        }
        return list;
    }

    private JsonObject addZone(User user, String deviceId, JsonObject in) {
        owned(user, deviceId);
        long now = System.currentTimeMillis();
        JsonObject zone = new JsonObject();
        zone.addProperty("id", newId());
        zone.addProperty("device_id", deviceId);
        zone.addProperty("name", "");
        zone.addProperty("range_start", "");
        zone.addProperty("range_end", "");
        zone.addProperty("radius", 0);
        zone.addProperty("enabled", true);
        zone.addProperty("created_at", now);
        zone.addProperty("address", "");
        applyZone(zone, in);
        zones.put(str(zone, "id"), zone);
        return zone.deepCopy();
    }

    private JsonObject zoneOf(User user, String zoneId) {
        JsonObject zone = zones.get(zoneId);
        if (zone == null) throw new Failure(404, "zone not found");
        owned(user, str(zone, "device_id"));
        return zone;
    }

    private JsonObject updateZone(User user, String zoneId, JsonObject in) {
        JsonObject zone = zoneOf(user, zoneId);
        applyZone(zone, in);
        return zone.deepCopy();
    }

    private JsonObject deleteZone(User user, String zoneId) {
        zoneOf(user, zoneId);
        zones.remove(zoneId);
        return result(true);
    }
}
