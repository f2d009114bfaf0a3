/*
 * Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's
 * HTTP server, bound to loopback, for tests (in-process, Server.start(0)) and local runs (main).
 * It keeps accounts, SMS codes, tokens, VIP plans (plans.json) and orders in memory, and serves
 * the update files (version.json, server_data_update.json, a generated APK-like file with Range
 * support), the stroke data of npm's hanzi-writer-data and pinyin voices spoken by espeak-ng and
 * encoded to MP3 by lame, a plain placeholder lesson video made by ffmpeg, and the terms pages (the app's own placeholder pages from its assets).
 * Stand-ins inside it: SMS delivery (the code is written to this server's log), WeChat sign-in
 * (an auth code stands for one WeChat account) and WeChat Pay (an order gets prepay fields but is
 * never paid; users stay unpaid unless a test calls markPaid).
 * Protocol: POST {"secret": Base64(UTF-8 JSON)} or {}; reply {"code": 1 success | -1 failure,
 * "message", "data": Base64(UTF-8 text) | null}. An unknown X-SW-Auth-Token gets HTTP 401.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Server {

    public static final int SUCCESS = 1, FAILURE = -1, BAD_TOKEN = 401;
    /** System property naming the hanzi-writer-data folder (holds one <char>.json per character). */
    public static final String STROKES = "stub.server.strokes";
    static final String TOKEN = "X-SW-Auth-Token";
    static final String[] USER_FIELDS = {"nickName", "userPhone", "openId", "userName", "userHeadAddr", "userHeadStr", "validate"};
    static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final Logger LOG = Logger.getLogger("stub-server");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final HttpServer http;
    final File strokes;
    final File files;
    final SecureRandom random = new SecureRandom();
    final byte[] payKey = new byte[32];
    final List<JsonObject> plans = new ArrayList<>();
    final JsonObject version;
    final byte[] dataUpdate;
    final Map<String, File> apks = new HashMap<>();
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, JsonObject> orders = new HashMap<>();
    int nextId = 10001;

    public static Server start(int port) throws IOException {
        return new Server(port, new File(System.getProperty(STROKES, "stubs/server/node_modules/hanzi-writer-data")));
    }

    public Server(int port, File strokes) throws IOException {
        this.strokes = strokes;
        files = Files.createTempDirectory("stub-server").toFile();
        random.nextBytes(payKey);
        for (JsonElement plan : JsonParser.parseString(resource("plans.json")).getAsJsonArray()) {
            plans.add(plan.getAsJsonObject());
        }
        version = JsonParser.parseString(resource("version.json")).getAsJsonObject();
        for (JsonElement apk : version.getAsJsonArray("apk")) {
            String path = apk.getAsJsonObject().get("url").getAsString();
            File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
            writeApk(file, version.get("version").getAsString());
            apks.put(path, file);
            apk.getAsJsonObject().addProperty("md5", md5(file));
        }
        dataUpdate = resource("server_data_update.json").getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/payAuth/", this::api);
        http.createContext("/payMgr/", this::api);
        http.createContext("/app/writing/", this::update);
        http.createContext("/mp3/phonetic_pronunciation/", this::voice);
        http.createContext("/word/", this::stroke);
        http.createContext("/", this::page);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's hosts are pointed at, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        for (File f : files.listFiles()) {
            f.delete();
        }
        files.delete();
    }

    /** Reads the last code "sent" to a phone, as the SMS delivery stand-in logs it; null if none. */
    public synchronized String sentCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** The billing stand-in never pays: only a test's own call makes a user a member for some days. */
    public synchronized void markPaid(String userId, int days) {
        users.get(userId).addProperty("validate", LocalDate.now().plusDays(days).toString());
    }

    /** Publishes another release in version.json: its version name, and the app versions it forces to update. */
    public synchronized void publish(String versionName, String... forced) {
        version.addProperty("version", versionName);
        JsonArray list = new JsonArray();
        for (String v : forced) {
            JsonObject o = new JsonObject();
            o.addProperty("version", v);
            list.add(o);
        }
        version.add("forceupdate", list);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--strokes")) {
                System.setProperty(STROKES, args[i + 1]);
            }
        }
        LOG.info("listening on " + start(port).baseUrl());
    }

    // ---- the JSON API ----

    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    void api(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        reply.addProperty("code", SUCCESS);
        reply.addProperty("message", "success");
        reply.add("data", null);
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject in = body.has("secret") ? JsonParser.parseString(decode(body.get("secret").getAsString())).getAsJsonObject() : new JsonObject();
            Object data;
            synchronized (this) {
                data = call(ex.getRequestURI().getPath(), in, ex.getRequestHeaders().getFirst(TOKEN));
            }
            if (data != null) {
                reply.addProperty("data", encode(data instanceof String ? (String) data : GSON.toJson(data)));
            }
        } catch (Failure f) {
            status = f.code == BAD_TOKEN ? BAD_TOKEN : f.code == 404 ? 404 : 200;
            reply.addProperty("code", f.code);
            reply.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", FAILURE);
            reply.addProperty("message", "bad request: " + e.getMessage());
        }
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    Object call(String path, JsonObject in, String token) throws Failure {
        switch (path) {
            case "/payAuth/auth/getLoginPhoneNum":
                return sendCode(text(in, "loginName"));
            case "/payAuth/auth/login":
                return login(in);
            case "/payAuth/auth/loginout":
                tokens.remove(token);
                return null;
            case "/payMgr/user/getUserInfo":
                return view(user(token, null));
            case "/payMgr/user/updateUser": {
                JsonObject user = user(token, text(in, "userId"));
                for (String key : new String[]{"nickName", "userHeadAddr", "userHeadStr"}) {
                    if (in.has(key)) {
                        user.addProperty(key, text(in, key));
                    }
                }
                return null;
            }
            case "/payMgr/user/deleteUser":
                return deleteUser(user(token, text(in, "userId")), in);
            case "/payMgr/conf/findConfList":
                return findConfList(in);
            case "/payMgr/item/addItem":
                return addItem(user(token, null), in);
            case "/payMgr/wxPayV3/unifiedOrder":
                return unifiedOrder(user(token, null), in);
            case "/payAuth/auth/bindPh":
                return bindPhone(user(token, text(in, "userId")), in);
            case "/payAuth/auth/bindWx":
                return bindWeChat(user(token, text(in, "userId")), text(in, "code"));
            default:
                throw new Failure(404, "no such endpoint: " + path);
        }
    }

    Object sendCode(String phone) throws Failure {
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(FAILURE, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        LOG.info("SMS code for " + phone + ": " + code);
        return null;
    }

    /** A code is good once, for its phone, within its lifetime. */
    void checkCode(String phone, String code) throws Failure {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            throw new Failure(FAILURE, "验证码错误");
        }
        codes.remove(phone);
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            throw new Failure(FAILURE, "验证码已过期");
        }
    }

    Object login(JsonObject in) throws Failure {
        JsonObject user;
        switch (text(in, "authType")) {
            case "2": {
                String phone = text(in, "loginName");
                checkCode(phone, text(in, "code"));
                user = find("userPhone", phone);
                if (user == null) {
                    user = newUser();
                    user.addProperty("userPhone", phone);
                    user.addProperty("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
                }
                break;
            }
            case "1": {
                String openId = weChatOpenId(text(in, "code"));
                user = find("openId", openId);
                if (user == null) {
                    user = newUser();
                    user.addProperty("openId", openId);
                    user.addProperty("userName", weChatName(openId));
                    user.addProperty("nickName", weChatName(openId));
                }
                break;
            }
            case "0":
                user = users.get(text(in, "loginName"));
                if (user == null) {
                    throw new Failure(FAILURE, "用户不存在");
                }
                break;
            default:
                throw new Failure(FAILURE, "不支持的登录方式");
        }
        String token = hex(16);
        tokens.put(token, user.get("userId").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty(TOKEN, token);
        return out;
    }

    Object deleteUser(JsonObject user, JsonObject in) throws Failure {
        String phone = user.get("userPhone").getAsString();
        if (!phone.isEmpty()) {
            checkCode(phone, text(in, "code"));
        }
        String userId = user.get("userId").getAsString();
        users.remove(userId);
        tokens.values().removeIf(userId::equals);
        orders.values().removeIf(order -> userId.equals(order.get("userId").getAsString()));
        return null;
    }

    Object findConfList(JsonObject in) {
        int pageNo = Math.max(1, in.has("pageNo") ? in.get("pageNo").getAsInt() : 1);
        int pageSize = Math.max(1, in.has("pageSize") ? in.get("pageSize").getAsInt() : 10);
        List<JsonObject> kind = new ArrayList<>();
        for (JsonObject plan : plans) {
            if (plan.get("roleKind").getAsString().equals(text(in, "roleKind"))) {
                kind.add(plan);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(kind.size(), pageNo * pageSize); i++) {
            page.add(kind.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("confVOS", page);
        out.addProperty("pageNo", pageNo);
        out.addProperty("pageSize", pageSize);
        out.addProperty("total", kind.size());
        return out;
    }

    Object addItem(JsonObject user, JsonObject in) throws Failure {
        JsonObject plan = null;
        for (JsonObject p : plans) {
            if (p.get("roleCode").getAsString().equals(text(in, "itemCode"))) {
                plan = p;
            }
        }
        if (plan == null) {
            throw new Failure(FAILURE, "套餐不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("itemId", System.currentTimeMillis() + "" + nextId++);
        order.addProperty("itemName", plan.get("roleName").getAsString());
        order.addProperty("userId", user.get("userId").getAsString());
        JsonObject stored = order.deepCopy();
        stored.addProperty("totalFee", plan.get("roleValue").getAsString());
        stored.addProperty("tradeState", "NOTPAY");
        orders.put(order.get("itemId").getAsString(), stored);
        return order;
    }

    /** Gives an unpaid order of this user the fields the app hands to WeChat Pay; nothing ever pays it. */
    Object unifiedOrder(JsonObject user, JsonObject in) throws Failure {
        JsonObject order = orders.get(text(in, "outTradeNo"));
        String userId = user.get("userId").getAsString();
        if (order == null || !userId.equals(order.get("userId").getAsString()) || !userId.equals(text(in, "openId"))) {
            throw new Failure(FAILURE, "订单不存在");
        }
        if (!order.get("totalFee").getAsString().equals(text(in, "totalFee"))) {
            throw new Failure(FAILURE, "订单金额不符");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", System.getProperty("stub.server.wxAppId", "wx-stand-in"));
        // WeChat Pay issues real prepay ids from its own servers; here the id is random hex made
        // locally, so the app's payment request cannot go through to WeChat.
        pay.addProperty("prepayid", "wx" + hex(14));
        pay.addProperty("nonceStr", hex(16));
        pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("signType", "HMAC-SHA256");
        // The signature uses an HMAC key made of random bytes at this server's start (payKey). It
        // checks only against this instance, so WeChat Pay, which holds no such key, could not
        // verify it.
        pay.addProperty("paySign", sign(text(pay, "appId") + "\n" + text(pay, "timeStamp") + "\n"
                + text(pay, "nonceStr") + "\nprepay_id=" + text(pay, "prepayid") + "\n"));
        order.addProperty("prepayid", text(pay, "prepayid"));
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        out.add("msg", pay);
        return out;
    }

    Object bindPhone(JsonObject user, JsonObject in) throws Failure {
        String phone = text(in, "phone");
        checkCode(phone, text(in, "code"));
        JsonObject other = find("userPhone", phone);
        if (other != null && other != user) {
            throw new Failure(FAILURE, "该手机号已绑定其他账号");
        }
        user.addProperty("userPhone", phone);
        return null;
    }

    Object bindWeChat(JsonObject user, String code) throws Failure {
        String openId = weChatOpenId(code);
        JsonObject other = find("openId", openId);
        if (other != null && other != user) {
            throw new Failure(FAILURE, "该微信已绑定其他账号");
        }
        user.addProperty("openId", openId);
        user.addProperty("userName", weChatName(openId));
        return weChatName(openId);
    }

    /** The token's user; with a userId given, it must be that user. */
    JsonObject user(String token, String userId) throws Failure {
        JsonObject user = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        if (user == null) {
            throw new Failure(BAD_TOKEN, "登录已失效");
        }
        if (userId != null && !userId.isEmpty() && !userId.equals(user.get("userId").getAsString())) {
            throw new Failure(FAILURE, "用户不符");
        }
        return user;
    }

    JsonObject newUser() {
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(nextId++));
        for (String key : USER_FIELDS) {
            user.addProperty(key, "");
        }
        users.put(user.get("userId").getAsString(), user);
        return user;
    }

    JsonObject find(String key, String value) {
        for (JsonObject user : users.values()) {
            if (user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** A member while validate (the last paid day) is today or later. */
    static JsonObject view(JsonObject user) {
        JsonObject out = user.deepCopy();
        String validate = user.get("validate").getAsString();
        out.addProperty("userStatus", !validate.isEmpty() && !LocalDate.parse(validate).isBefore(LocalDate.now()) ? "1" : "0");
        return out;
    }

    /** WeChat sign-in stand-in: an auth code stands for one WeChat account. */
    static String weChatOpenId(String code) throws Failure {
        if (code.isEmpty()) {
            throw new Failure(FAILURE, "微信授权失败");
        }
        return "wx_" + code;
    }

    static String weChatName(String openId) {
        return "微信用户" + openId.substring(Math.max(3, openId.length() - 4));
    }

    static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    String sign(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(payKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The protocol codec, the same on the app's side: Base64 of the UTF-8 text. */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    // ---- files ----

    void update(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app/writing/version.json")) {
            JsonObject out = version.deepCopy();
            for (JsonElement apk : out.getAsJsonArray("apk")) {
                apk.getAsJsonObject().addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + text(apk.getAsJsonObject(), "url"));
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/app/writing/v1/server_data_update.json")) {
            send(ex, 200, "application/json; charset=UTF-8", dataUpdate);
        } else if (apks.containsKey(path)) {
            sendFile(ex, apks.get(path), "application/vnd.android.package-archive");
        } else if (path.matches("/app/writing/video/\\d+\\.mp4")) {
            video(ex);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** <pinyin with tone number>.mp3, e.g. zhong1.mp3 or lv4.mp3, spoken once and then kept. */
    void voice(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/mp3/phonetic_pronunciation/([a-z]{1,6}[1-5]).mp3").matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        File mp3 = new File(files, m.group(1) + ".mp3");
        try {
            synchronized (files) {
                if (!mp3.exists()) {
                    File wav = new File(files, m.group(1) + ".wav");
                    File part = new File(files, m.group(1) + ".part");
                    run("espeak-ng", "-v", "cmn-latn-pinyin", "-w", wav.getPath(), m.group(1));
                    run("lame", "--quiet", wav.getPath(), part.getPath());
                    wav.delete();
                    part.renameTo(mp3);
                }
            }
        } catch (IOException | InterruptedException e) {
            LOG.warning("voice " + m.group(1) + ": " + e);
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        sendFile(ex, mp3, "audio/mpeg");
    }

    /** A lesson video: one plain placeholder clip (2 s of a solid colour), made by ffmpeg once. */
    void video(HttpExchange ex) throws IOException {
        File mp4 = new File(files, "lesson.mp4");
        try {
            synchronized (files) {
                if (!mp4.exists()) {
                    File part = new File(files, "lesson.part.mp4");
                    run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=0x3F7FD8:s=320x240:d=2:r=10",
                            "-pix_fmt", "yuv420p", "-y", part.getPath());
                    part.renameTo(mp4);
                }
            }
        } catch (IOException | InterruptedException e) {
            LOG.warning("video: " + e);
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        sendFile(ex, mp4, "video/mp4");
    }

    /** <char>.json from hanzi-writer-data, e.g. /word/中.json */
    void stroke(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/word/".length());
        File file = new File(strokes, name);
        if (!name.endsWith(".json") || name.contains("/") || name.codePointCount(0, name.length()) != 6 || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        sendFile(ex, file, "application/json; charset=UTF-8");
    }

    /** The terms pages (".../网页格式/<name>.htm"): the app's own placeholder pages, from its assets. */
    void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(System.getProperty("stub.server.pages", "src/main/assets"), path.substring(path.lastIndexOf('/') + 1));
        if (!path.contains("/网页格式/") || !path.endsWith(".htm") || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        sendFile(ex, file, "text/html; charset=UTF-8");
    }

    static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException(command[0] + " exited with " + p.exitValue());
        }
    }

    /** Whole file, or the part a "Range: bytes=a-b" header asks for (b may lie past the end). */
    static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        long size = file.length();
        long from = 0, to = size - 1;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean range = m.matches();
        if (range) {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(m.group(2)));
            if (from >= size || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, range ? 206 : 200, type, body);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String resource(String name) throws IOException {
        try (InputStream in = Server.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A small APK-like zip, stored (not deflated) with fixed times so its bytes and MD5 are the same everywhere. */
    static void writeApk(File file, String versionName) throws IOException {
        byte[] manifest = ("package=com.dramevan.writing\nversionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] classes = new byte[64 * 1024];
        new Random(versionName.hashCode()).nextBytes(classes);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.setMethod(ZipOutputStream.STORED);
            for (Object[] entry : new Object[][]{{"AndroidManifest.xml", manifest}, {"classes.dex", classes}}) {
                byte[] data = (byte[]) entry[1];
                ZipEntry e = new ZipEntry((String) entry[0]);
                CRC32 crc = new CRC32();
                crc.update(data);
                e.setCrc(crc.getValue());
                e.setSize(data.length);
                e.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
                zip.putNextEntry(e);
                zip.write(data);
                zip.closeEntry();
            }
        }
    }

    static String md5(File file) throws IOException {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
