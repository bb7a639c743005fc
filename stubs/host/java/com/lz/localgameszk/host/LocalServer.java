/*
 * Stand-in for the app's server: a small HTTP server on 127.0.0.1 that answers every endpoint the app
 * calls (paths kept exactly as the app writes them, with the double slash), computing each answer from
 * the request and its own state (users, WeChat logins, VIP, orders, feedback, ad reports).
 * Word list and wares come from the class-path files server/words.json and server/wares.json; the
 * unit icons and WeChat heads it hands out are served as the placeholder pictures server/icon.png
 * and server/head.png (one solid colour each), other image paths get 404.
 * Tests and the host configure and observe it through plain Java methods. Orders are recorded
 * unpaid, and nothing here pays one: a user stays non-VIP.
 */
package com.lz.localgameszk.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each request goes through handleExchange, which cuts an absolute-form URI down to its path and
 * merges the query and the form body into one parameter map (on a repeated key the body's value
 * wins, as it is parsed second). It then tries, in order, the picture paths, the APK path and
 * answer(), and sends 404 when answer() gives null. The maps and counters are read and changed
 * only while holding the server's lock, so the four pool threads and the test-facing setters do
 * not interleave. A setFailNext entry is used up by the next request to that path, before the
 * action or the user is checked.
 */
public class LocalServer {

    public static final String PATH_USER_REG = "//webservice/base/UserReg.ashx";
    public static final String PATH_AUTO_LOGIN = "//webservice/base/AutoLogin.ashx";
    public static final String PATH_APP_CONFIG = "//webservice/config/appConfig.ashx";
    public static final String PATH_SCENE_CONFIG = "//webservice/config/sceneConfig.ashx";
    public static final String PATH_WORD_LIST = "//miniapp/szk/szk.ashx";
    public static final String PATH_VIP = "//miniapp/com/vip/vip.ashx";
    public static final String PATH_CREATE_ORDER = "//miniapp/com/vip/pay/wx/createOrder.ashx";
    public static final String PATH_USER_INFO = "//webservice/account/UserInfo.ashx";
    public static final String PATH_LOGIN_OUT = "//webservice/account/LoginOut.ashx";
    public static final String PATH_ACCOUNT = "//webservice/account/account.ashx";
    public static final String PATH_FEEDBACK = "//miniapp/com/feedback.ashx";
    public static final String PATH_VERSION_CHECK = "//webservice/base/VersionCheck.ashx";
    public static final String PATH_APK = "//download/app-latest.apk";
    public static final String PATH_WX_LOGIN = "//webservice/account/WxLogin.ashx";
    public static final String PATH_AD_ACTION = "//webservice/base/AdAction.ashx";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // 用户
    private static class User {
        String mStringUserid;
        String mStringToken;
        boolean mBooleanWxBound;
        String mStringOpenid = "";
        String mStringNickname = "";
        String mStringHeadurl = "";
        boolean mBooleanWxLogin;
        boolean mBooleanVip;
        String mStringExpireDate = "";
    }

    // 订单
    private static class Order {
        String mStringOrderid;
        String mStringUserid;
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom mRandom = new SecureRandom();

    private final int mIntPort;
    private HttpServer mHttpServer;
    private ExecutorService mExecutorService;

    private final JsonObject mJsonWords;
    private final JsonArray mJsonWares;
    private final byte[] mBytesIcon;
    private final byte[] mBytesHead;

    private final Map<String, User> mMapUsers = new HashMap<>();
    private final Map<String, String> mMapOpenidToUserid = new HashMap<>();
    private final Set<String> mSetUsedCodes = new HashSet<>();
    private final Map<String, Order> mMapOrders = new HashMap<>();
    private final Map<String, List<String>> mMapFeedback = new HashMap<>();
    private final Map<String, Object[]> mMapFailNext = new HashMap<>();
    private final Map<String, JsonElement> mMapConfig = new LinkedHashMap<>();
    private int mIntNextUserid = 10001;
    private int mIntNextOrder = 1;
    private int mIntAdActionCount;
    private String mStringLastOrderId;
    private String mStringLatestVersion = "1.0.0";
    private String mStringForceUpdate = "1";

    public LocalServer(int port) {
        mIntPort = port;
        mJsonWords = readJson("server/words.json");
        mJsonWares = readJson("server/wares.json").getAsJsonArray("items");
        mBytesIcon = readBytes("server/icon.png");
        mBytesHead = readBytes("server/head.png");
        initConfig();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 45678;
        LocalServer server = new LocalServer(port);
        server.start();
        System.out.println("LocalServer running at " + server.getUrl());
        Object lock = new Object();
        synchronized (lock) {
            while (true) {
                lock.wait();
            }
        }
    }

    public synchronized void start() throws IOException {
        if (mHttpServer != null) {
            return;
        }
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mIntPort), 0);
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleExchange(exchange);
            }
        });
        mExecutorService = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LocalServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        mHttpServer.setExecutor(mExecutorService);
        mHttpServer.start();
    }

    public synchronized void stop() {
        if (mHttpServer != null) {
            mHttpServer.stop(0);
            mHttpServer = null;
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
    }

    public synchronized String getUrl() {
        int port = mHttpServer != null ? mHttpServer.getAddress().getPort() : mIntPort;
        return "http://127.0.0.1:" + port;
    }

    // ---------------- 供测试/宿主使用 ----------------

    /**
     * Sets an appConfig value, given plain (the server URL-encodes share_text, oaid_cert and the
     * *_plat_cfg values when answering). kp_cd_sec is sent as a number. tj_points and locked_points
     * take a JSON array text (tjpath plain).
     */
    public synchronized void setConfig(String key, String value) {
        if ("kp_cd_sec".equals(key)) {
            mMapConfig.put(key, mGson.toJsonTree(Long.parseLong(value)));
        } else if ("tj_points".equals(key) || "locked_points".equals(key)) {
            mMapConfig.put(key, JsonParser.parseString(value));
        } else {
            mMapConfig.put(key, mGson.toJsonTree(value == null ? "" : value));
        }
    }

    public synchronized void setLatestVersion(String version, String forceupdate) {
        mStringLatestVersion = version;
        mStringForceUpdate = forceupdate;
    }

    public synchronized boolean isVip(String userid) {
        User user = mMapUsers.get(userid);
        return user != null && isVipNow(user);
    }

    public synchronized List<String> getFeedback(String userid) {
        List<String> list = mMapFeedback.get(userid);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public synchronized String getLastOrderId() {
        return mStringLastOrderId;
    }

    public synchronized boolean hasUser(String userid) {
        return mMapUsers.containsKey(userid);
    }

    public synchronized int getAdActionCount() {
        return mIntAdActionCount;
    }

    /** The next request to this path (e.g. PATH_VIP) answers {status, msg(enc)}. */
    public synchronized void setFailNext(String path, int status, String msg) {
        mMapFailNext.put(path, new Object[]{status, msg});
    }

    // ---------------- HTTP ----------------

    private void handleExchange(HttpExchange exchange) throws IOException {
        try {
            String raw = exchange.getRequestURI().toString();
            // 绝对形式的请求行只取路径
            if (raw.startsWith("http://") || raw.startsWith("https://")) {
                int slash = raw.indexOf('/', raw.indexOf("://") + 3);
                raw = slash < 0 ? "/" : raw.substring(slash);
            }
            String query = "";
            int q = raw.indexOf('?');
            String path = q < 0 ? raw : raw.substring(0, q);
            if (q >= 0) {
                query = raw.substring(q + 1);
            }
            Map<String, String> params = new HashMap<>();
            parseForm(query, params);
            parseForm(new String(readAll(exchange.getRequestBody()), UTF8), params);

            byte[] image;
            synchronized (this) {
                image = image(path);
            }
            if (image != null) {
                send(exchange, 200, "image/png", image);
                return;
            }
            if (PATH_APK.equals(path)) {
                byte[] apk;
                synchronized (this) {
                    apk = ("PK placeholder apk " + mStringLatestVersion + "\n").getBytes(UTF8);
                }
                send(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        Object[] fail = mMapFailNext.remove(path);
        if (fail != null) {
            return status((Integer) fail[0], (String) fail[1]);
        }
        String action = value(params, "action");
        if (PATH_USER_REG.equals(path)) {
            User user = createUser();
            return account(user);
        } else if (PATH_AUTO_LOGIN.equals(path)) {
            User user = validUser(params);
            if (user == null) {
                return status(2, "登录已失效，请重新登录");
            }
            return account(user);
        } else if (PATH_APP_CONFIG.equals(path)) {
            if (!"getAppConfig".equals(action)) {
                return status(1, "未知操作");
            }
            return appConfig();
        } else if (PATH_SCENE_CONFIG.equals(path)) {
            if (!"queryScenesConfig".equals(action)) {
                return status(1, "未知操作");
            }
            return sceneConfig();
        } else if (PATH_WORD_LIST.equals(path)) {
            if (!"queryWordList".equals(action)) {
                return status(1, "未知操作");
            }
            return wordList();
        } else if (PATH_VIP.equals(path)) {
            if ("getVipWares".equals(action)) {
                return vipWares();
            } else if ("getUserVipInfo".equals(action)) {
                User user = validUser(params);
                if (user == null) {
                    return status(2, "请先登录");
                }
                JsonObject json = status(0, null);
                boolean vip = isVipNow(user);
                json.addProperty("isvip", vip ? "1" : "0");
                json.addProperty("expire_date", vip ? user.mStringExpireDate : "");
                return json;
            }
            return status(1, "未知操作");
        } else if (PATH_CREATE_ORDER.equals(path)) {
            return createOrder(params);
        } else if (PATH_USER_INFO.equals(path)) {
            if (!"getUserInfo".equals(action)) {
                return status(1, "未知操作");
            }
            User user = validUser(params);
            if (user == null) {
                return status(2, "请先登录");
            }
            JsonObject json = status(0, null);
            json.addProperty("headurl", enc(user.mBooleanWxBound ? user.mStringHeadurl : ""));
            json.addProperty("nickname", enc(user.mBooleanWxBound ? user.mStringNickname : ""));
            json.addProperty("bindwx", enc(user.mBooleanWxBound ? user.mStringOpenid : ""));
            return json;
        } else if (PATH_LOGIN_OUT.equals(path)) {
            // 没有可结束的会话(未给 userid, 或该用户已不存在)时, 退出即成功
            if (!mMapUsers.containsKey(value(params, "userid"))) {
                return status(0, null);
            }
            User user = validUser(params);
            if (user == null) {
                return status(2, "请先登录");
            }
            user.mBooleanWxLogin = false;
            return status(0, null);
        } else if (PATH_ACCOUNT.equals(path)) {
            if (!"WriteOff".equals(action)) {
                return status(1, "未知操作");
            }
            User user = validUser(params);
            if (user == null) {
                return status(2, "请先登录");
            }
            mMapUsers.remove(user.mStringUserid);
            if (user.mBooleanWxBound) {
                mMapOpenidToUserid.remove(user.mStringOpenid);
            }
            return status(0, null);
        } else if (PATH_FEEDBACK.equals(path)) {
            if (!"addFeedback".equals(action)) {
                return status(1, "未知操作");
            }
            User user = validUser(params);
            if (user == null) {
                return status(2, "请先登录");
            }
            // 客户端先 URLEncoder 编码一次，这里再解一次
            String content = decode(value(params, "content")).trim();
            if (content.length() == 0) {
                return status(1, "请输入反馈内容");
            }
            List<String> list = mMapFeedback.get(user.mStringUserid);
            if (list == null) {
                list = new ArrayList<>();
                mMapFeedback.put(user.mStringUserid, list);
            }
            list.add(content);
            return status(0, "感谢您的反馈");
        } else if (PATH_VERSION_CHECK.equals(path)) {
            if (!"versionCheck".equals(action)) {
                return status(1, "未知操作");
            }
            JsonObject json = status(0, null);
            json.addProperty("versionname", mStringLatestVersion);
            json.addProperty("forceupdate", mStringLatestVersion.equals(value(params, "version")) ? "0" : mStringForceUpdate);
            json.addProperty("note", "新版本 " + mStringLatestVersion + "：优化体验，修复已知问题");
            json.addProperty("url", "https://app.example" + PATH_APK);
            json.addProperty("dloadtype", "1");
            return json;
        } else if (PATH_WX_LOGIN.equals(path)) {
            if (!"wxLogin".equals(action)) {
                return status(1, "未知操作");
            }
            return wxLogin(params);
        } else if (PATH_AD_ACTION.equals(path)) {
            if (!"submitAdAction".equals(action)) {
                return status(1, "未知操作");
            }
            mIntAdActionCount++;
            return status(0, null);
        }
        return null;
    }

    /**
     * The placeholder picture of a path this server hands out (unit icons /icon/<dyid>.png of the word
     * list, heads /head/<openid>.png of WeChat users), or null.
     */
    private byte[] image(String path) {
        if (path.startsWith("/icon/")) {
            for (JsonElement gradeElement : mJsonWords.getAsJsonArray("items")) {
                for (JsonElement unitElement : gradeElement.getAsJsonObject().getAsJsonArray("dy_items")) {
                    if (path.equals("/icon/" + unitElement.getAsJsonObject().get("dyid").getAsInt() + ".png")) {
                        return mBytesIcon;
                    }
                }
            }
        } else if (path.startsWith("/head/") && path.endsWith(".png")
                && mMapOpenidToUserid.containsKey(path.substring("/head/".length(), path.length() - ".png".length()))) {
            return mBytesHead;
        }
        return null;
    }

    private JsonObject appConfig() {
        JsonObject json = status(0, null);
        for (Map.Entry<String, JsonElement> entry : mMapConfig.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if ("share_text".equals(key) || "oaid_cert".equals(key) || key.endsWith("_plat_cfg")) {
                json.addProperty(key, enc(value.getAsString()));
            } else if ("tj_points".equals(key)) {
                JsonArray points = new JsonArray();
                for (JsonElement element : value.getAsJsonArray()) {
                    JsonObject point = element.getAsJsonObject().deepCopy();
                    point.addProperty("tjpath", enc(point.get("tjpath").getAsString()));
                    points.add(point);
                }
                json.add(key, points);
            } else {
                json.add(key, value.deepCopy());
            }
        }
        return json;
    }

    private JsonObject sceneConfig() {
        JsonArray items = new JsonArray();
        for (JsonElement gradeElement : mJsonWords.getAsJsonArray("items")) {
            JsonObject grade = gradeElement.getAsJsonObject();
            String njScene = "nj_" + grade.get("njid").getAsString();
            items.add(scene(njScene, ""));
            for (JsonElement unitElement : grade.getAsJsonArray("dy_items")) {
                items.add(scene("lock_" + unitElement.getAsJsonObject().get("dyid").getAsInt(), njScene));
            }
        }
        JsonObject json = status(0, null);
        json.add("items", items);
        return json;
    }

    private JsonObject wordList() {
        JsonObject json = status(0, null);
        json.addProperty("raw_path_ci", mJsonWords.get("raw_path_ci").getAsString());
        json.addProperty("raw_path_full", mJsonWords.get("raw_path_full").getAsString());
        json.addProperty("raw_path_zi", mJsonWords.get("raw_path_zi").getAsString());
        JsonArray grades = new JsonArray();
        for (JsonElement gradeElement : mJsonWords.getAsJsonArray("items")) {
            JsonObject grade = gradeElement.getAsJsonObject();
            JsonObject gradeOut = new JsonObject();
            gradeOut.addProperty("njid", grade.get("njid").getAsString());
            gradeOut.addProperty("njname", enc(grade.get("njname").getAsString()));
            JsonArray units = new JsonArray();
            for (JsonElement unitElement : grade.getAsJsonArray("dy_items")) {
                JsonObject unit = unitElement.getAsJsonObject();
                int dyid = unit.get("dyid").getAsInt();
                JsonObject unitOut = new JsonObject();
                unitOut.addProperty("dyid", dyid);
                unitOut.addProperty("icon", enc("icon/" + dyid + ".png"));
                unitOut.addProperty("locktype", unit.get("locktype").getAsInt());
                JsonArray words = new JsonArray();
                for (JsonElement wordElement : unit.getAsJsonArray("word_items")) {
                    JsonObject word = wordElement.getAsJsonObject();
                    JsonObject wordOut = new JsonObject();
                    wordOut.addProperty("word", enc(word.get("word").getAsString()));
                    JsonArray ciyu = new JsonArray();
                    for (JsonElement c : word.getAsJsonArray("ciyu")) {
                        ciyu.add(enc(c.getAsString()));
                    }
                    wordOut.add("ciyu", ciyu);
                    words.add(wordOut);
                }
                unitOut.add("word_items", words);
                units.add(unitOut);
            }
            gradeOut.add("dy_items", units);
            grades.add(gradeOut);
        }
        json.add("items", grades);
        return json;
    }

    private JsonObject vipWares() {
        JsonArray items = new JsonArray();
        for (JsonElement element : mJsonWares) {
            JsonObject ware = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("waresid", ware.get("waresid").getAsString());
            out.addProperty("waresname", enc(ware.get("waresname").getAsString()));
            out.addProperty("nprice", enc(ware.get("nprice").getAsString()));
            out.addProperty("oprice", enc(ware.get("oprice").getAsString()));
            out.addProperty("day_price", ware.get("day_price").getAsString());
            out.addProperty("canbuy", ware.get("canbuy").getAsString());
            out.addProperty("buymsg", enc(ware.get("buymsg").getAsString()));
            items.add(out);
        }
        JsonObject json = status(0, null);
        json.add("items", items);
        return json;
    }

    private JsonObject createOrder(Map<String, String> params) {
        User user = validUser(params);
        if (user == null) {
            return status(2, "请先登录");
        }
        if (!user.mBooleanWxLogin) {
            return status(2, "请先使用微信登录");
        }
        JsonObject ware = findWare(value(params, "waresid"));
        if (ware == null) {
            return status(1, "商品不存在");
        }
        if (!"1".equals(ware.get("canbuy").getAsString())) {
            return status(1, ware.get("buymsg").getAsString());
        }
        Order order = new Order();
        order.mStringOrderid = "order" + (mIntNextOrder++) + "_" + System.currentTimeMillis();
        order.mStringUserid = user.mStringUserid;
        mMapOrders.put(order.mStringOrderid, order);
        mStringLastOrderId = order.mStringOrderid;

        String appid = "YOUR_WECHAT_APP_ID";
        String partnerid = "1900000109";
        String prepayid = "wx" + randomHex(12);
        String packagevalue = "Sign=WXPay";
        String noncestr = randomHex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + appid + "&noncestr=" + noncestr + "&package=" + packagevalue
                + "&partnerid=" + partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp);
        JsonObject orderData = new JsonObject();
        orderData.addProperty("appid", appid);
        orderData.addProperty("partnerid", partnerid);
        orderData.addProperty("prepayid", enc(prepayid));
        orderData.addProperty("packagevalue", enc(packagevalue));
        orderData.addProperty("noncestr", noncestr);
        orderData.addProperty("timestamp", timestamp);
        orderData.addProperty("sign", enc(sign));
        orderData.addProperty("orderid", order.mStringOrderid);
        JsonObject json = status(0, null);
        json.add("orderData", orderData);
        return json;
    }

    private JsonObject wxLogin(Map<String, String> params) {
        String code = value(params, "code");
        int last = code.lastIndexOf('_');
        if (!code.startsWith("wxcode_") || last <= "wxcode_".length() || last == code.length() - 1
                || mSetUsedCodes.contains(code)) {
            return status(1, "微信登录失败，请重试");
        }
        mSetUsedCodes.add(code);
        String openid = code.substring("wxcode_".length(), last);
        User user;
        String knownUserid = mMapOpenidToUserid.get(openid);
        if (knownUserid != null && mMapUsers.containsKey(knownUserid)) {
            user = mMapUsers.get(knownUserid);
            user.mStringToken = randomHex(16);
        } else {
            user = validUser(params);
            // 已绑定其他微信的用户不再改绑，另建用户
            if (user == null || user.mBooleanWxBound) {
                user = createUser();
            }
            user.mBooleanWxBound = true;
            user.mStringOpenid = openid;
            user.mStringNickname = "微信用户" + (openid.length() > 6 ? openid.substring(0, 6) : openid);
            user.mStringHeadurl = "https://service.example/head/" + openid + ".png";
            mMapOpenidToUserid.put(openid, user.mStringUserid);
        }
        user.mBooleanWxLogin = true;
        return account(user);
    }

    // ---------------- 工具 ----------------

    private void initConfig() {
        setConfig("force_active", "0");
        setConfig("show_pay_confirm", "0");
        setConfig("kp_cd_sec", "30");
        setConfig("share_text", "和我一起学汉字吧！");
        setConfig("oaid_cert", "");
        String[] types = {"aw", "kp", "qp", "cp"};
        for (String type : types) {
            setConfig(type + "_plat_cfg", "[{\"plat\":\"csj\",\"cnt\":1}]");
            setConfig("csj_" + type + "_codeid", "csj_" + type + "_1");
            setConfig("gdt_" + type + "_codeid", "gdt_" + type + "_1");
        }
        setConfig("csj_xxl_codeid", "csj_xxl_1");
        setConfig("tj_points", "[{\"tjid\":\"1\",\"tjpath\":\"IndexActivity\"}]");
        setConfig("locked_points", "[{\"scene\":\"lock_202\",\"locktype\":\"5\"}]");
    }

    private User createUser() {
        User user = new User();
        user.mStringUserid = String.valueOf(mIntNextUserid++);
        user.mStringToken = randomHex(16);
        mMapUsers.put(user.mStringUserid, user);
        return user;
    }

    private User validUser(Map<String, String> params) {
        User user = mMapUsers.get(value(params, "userid"));
        if (user == null || !user.mStringToken.equals(value(params, "token"))) {
            return null;
        }
        return user;
    }

    private boolean isVipNow(User user) {
        return user.mBooleanVip && user.mStringExpireDate.compareTo(dateFormat().format(new Date())) >= 0;
    }

    private JsonObject findWare(String waresid) {
        for (JsonElement element : mJsonWares) {
            if (element.getAsJsonObject().get("waresid").getAsString().equals(waresid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account(User user) {
        JsonObject json = status(0, null);
        json.addProperty("userid", user.mStringUserid);
        json.addProperty("token", user.mStringToken);
        return json;
    }

    private static JsonObject scene(String scene, String parent) {
        JsonObject json = new JsonObject();
        json.addProperty("scene", scene);
        json.addProperty("parent_scene", parent);
        return json;
    }

    private static JsonObject status(int status, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        if (msg != null) {
            json.addProperty("msg", enc(msg));
        }
        return json;
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key, value);
        }
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        mRandom.nextBytes(data);
        return hex(data);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))).toUpperCase(Locale.US);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject readJson(String name) {
        return JsonParser.parseString(new String(readBytes(name), UTF8)).getAsJsonObject();
    }

    private static byte[] readBytes(String name) {
        InputStream in = LocalServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        }
        if (in == null) {
            throw new IllegalStateException("missing class-path file " + name);
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
