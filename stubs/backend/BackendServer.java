package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, i.e. every host of the so.ofo.labofo.BuildConfig API_URLS_*
 * maps (keys map, base, config, activity, order, ads, log, user, kankan, angel, push,
 * commercialB2B, deposit, youzan, foodCards, path, glance) that the Retrofit interfaces
 * (so.ofo.labofo.network.api.*, com.zenvevel.*.api.*) talk to. The real servers cannot be had,
 * so this plain JDK HTTP server keeps its own state in memory and answers in the envelope the app
 * reads (com.zenvevel.pandora.network.model.BaseResponse: errorCode 200 / msg / values) with the
 * shapes of the app's model classes. It routes on the path alone, so all hosts can point at it.
 *
 * State: SMS codes issued per phone (readable by tests through lastSmsCode), picture captchas
 * asked for when a phone asks again inside the resend window (lastCaptcha), users created at
 * their first login (with a cid), JWT-shaped access tokens and refresh tokens per phone, WeChat/QQ
 * bindings (80002/80006 for unbound ones), carrier one-tap tokens (issueCarrierToken), bikes
 * placed around the places the app asks about, orders opened for a plate number with an unlock
 * code, trips priced from their duration, balances that top-ups (topUp / POST /_backend/topup) and
 * payments change, red packets, notices, deposit trades (paid by payDeposit, as no payment
 * stand-in pays), deposit/balance refunds and their records, the calls it received and those it
 * does not serve. Ads, discovery, Glance, Kankan (graphql), gold, the game package and the app's
 * web pages (/ofo/static/*.html) are in ContentRoutes (content()).
 *
 * Start alone: java -cp gson-2.8.5.jar:classes backend.BackendServer [port]
 * Admin paths for manual runs: /_backend/sms?tel=, /_backend/captcha?tel=,
 * /_backend/topup?tel=&amount=, /_backend/paydeposit?tel=, /_backend/unserved.
 */
public class BackendServer {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** Pricing rule of the stand-in: the first BASE_MINUTES cost BASE_COST, every started further
     * OVER_MINUTES costs OVER_COST (yuan). Sent in pricing/info, used by v2/end and estimate. */
    static final int BASE_MINUTES = 30;
    static final float BASE_COST = 1.0f;
    static final int OVER_MINUTES = 30;
    static final float OVER_COST = 1.0f;
    static final float NEW_USER_PACKET = 1.0f;
    static final int PRICING_VERSION = 101;
    static final int PILE_RETURN_SECONDS = 120;   // time to return a bike to a pile in a pile area
    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    static final int SMS_RESEND_SECONDS = 60;
    static final double NEARBY_RADIUS_M = 1000;
    static final long ACCESS_TOKEN_VALID_S = 7 * 24 * 3600L;
    static final int REFUND_PROCESSING = 0;   // status of a refund record until it is paid out
    static final int REFUND_DONE = 1;
    static final int REFUND_DAYS = 7;
    /** Deposit options (DepositActivity): payment type -> yuan. Configuration of the stand-in. */
    static final Map<Integer, Integer> DEPOSIT_AMOUNTS = new HashMap<Integer, Integer>();

    static {
        DEPOSIT_AMOUNTS.put(7, 99);
        DEPOSIT_AMOUNTS.put(5, 300);
    }

    interface Route {
        Reply handle(Req r);
    }

    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        JsonElement json;
        String token;
        User user;

        String p(String name) {
            return params.get(name);
        }

        double d(String name, double def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name, long def) {
            return (long) d(name, def);
        }
    }

    static class Reply {
        final int errorCode;
        final String msg;
        final JsonElement values;

        Reply(int errorCode, String msg, JsonElement values) {
            this.errorCode = errorCode;
            this.msg = msg;
            this.values = values;
        }
    }

    /** A reply that is not the JSON envelope: web pages, images, the game package. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class User {
        String phone;
        String nickname;
        String img = "";
        float balance;          // recharge balance, yuan
        boolean autoPay;
        int sex;
        Integer byear, bmonth, bday;
        String grade = "";
        long createdAt;
        int bond;               // deposit paid, yuan
        int credit = 100;       // credit score a new user starts with
        int oauth = 1;          // identity check state of a new user (1: passed)
        List<Packet> packets = new ArrayList<Packet>();
        List<String> orders = new ArrayList<String>();
        List<JsonObject> ledger = new ArrayList<JsonObject>();
        List<JsonObject> notices = new ArrayList<JsonObject>();
        String cid;             // the user's id as the app reads it (UserInfoV4_user.cid)
        List<JsonObject> deposits = new ArrayList<JsonObject>();     // detail classify 1
        List<JsonObject> refunds = new ArrayList<JsonObject>();      // detail classify 4
        List<JsonObject> bondRefunds = new ArrayList<JsonObject>();  // v5/bondRefundRecord
    }

    static class Packet {
        long id;
        float amount;
        long getTime;
        long deadTime;
        int source;
        boolean used;
    }

    static class Bike {
        String carno;
        double lat, lng;
        boolean inUse;
        String lastUser = "";
        boolean codeUnreadable; // a lock whose code the server cannot read: it issues an empty one
        int lockType = 1;       // LockInfo.type: 1 a code lock, 5-17 a Bluetooth lock of that kind
        String mac, lockName, key, token;   // a Bluetooth lock's address and name, the key and token it opens with
        boolean codeToo;        // a Bluetooth lock that also offers its code
    }

    static class Order {
        String ordernum;
        String carno;
        String phone;
        String pwd;
        long start;
        long end;
        double startLat, startLng, endLat, endLng;
        int status;             // 10 riding, 44 to pay, 12 cancelled, 2 paid
        float price;
        float paid;
        float packetAmount;
        String shareKey;
        List<double[]> path = new ArrayList<double[]>();
        String comment;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final Random random = new Random();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;

    // state
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsIssuedAt = new HashMap<String, Long>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private final Map<String, String> phoneChangeUuids = new HashMap<String, String>();
    private final Map<String, String> captchaIds = new HashMap<String, String>();      // verifyId -> tel
    private final Map<String, String> captchaAnswers = new HashMap<String, String>();  // verifyId -> code
    private final Map<String, Long> captchaIssuedAt = new HashMap<String, Long>();
    private final Map<String, String> captchaByTel = new HashMap<String, String>();    // tel -> verifyId
    final Map<String, Object[]> pendingDeposits = new LinkedHashMap<String, Object[]>(); // trade -> {tel, yuan}
    private final Map<String, String> carrierTokens = new HashMap<String, String>();   // cctoken -> tel
    private final List<Bike> bikes = new ArrayList<Bike>();
    private final Set<String> seededCells = new HashSet<String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final ContentRoutes content = new ContentRoutes(this);
    final PushRoutes push = new PushRoutes(this);
    final WechatRoutes wechat = new WechatRoutes(this);
    final RepairRoutes repair = new RepairRoutes(this);
    final HomeRoutes home = new HomeRoutes(this);
    final CampusRoutes campus = new CampusRoutes(this);
    final FinanceRoutes finance = new FinanceRoutes(this);
    final PatchRoutes patches = new PatchRoutes(this);
    private final List<JsonObject> pushDevices = new ArrayList<JsonObject>();
    private final Map<String, Integer> abtests = new HashMap<String, Integer>();
    private final JsonObject config = new JsonObject();
    private final List<String> calls = new ArrayList<String>();
    private final List<String> unserved = new ArrayList<String>();
    final Map<String, String> wechatBindings = new HashMap<String, String>();
    private final Map<String, String> qqBindings = new HashMap<String, String>();
    private final List<JsonObject> piles = new ArrayList<JsonObject>();
    private final List<double[]> pileAreas = new ArrayList<double[]>();   // {lat, lng, radius m}
    private final List<JsonObject> fences = new ArrayList<JsonObject>();
    private final List<JsonObject> gifts = new ArrayList<JsonObject>();   // adt.Gift, for nearbyFriend
    final JsonArray userMenus = new JsonArray();  // user tab menu containers (webpage/user)
    private final Map<String, JsonObject> youzanTokens = new HashMap<String, JsonObject>();
    private JsonObject release;     // latest published app release, null = none
    private long nextPacketId = 1000;
    private int nextCarno = 1000000 + new Random().nextInt(8000000);
    private long nextOrder = 1;

    // ------------------------------------------------------------------ lifecycle

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                b.serve(exchange);
            }
        });
        b.executor = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread t = new Thread(task, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        b.server.setExecutor(b.executor);
        b.server.start();
        log("listening on " + b.baseUrl());
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            log("stopped");
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer b = start(port);
        System.out.println("backend stand-in at " + b.baseUrl());
    }

    BackendServer() {
        config.addProperty("http2Enabled", false);
        config.addProperty("httpDNSEnabled", false);
        config.addProperty("splashWaitTime", 0);
        config.addProperty("inputType", 0);
        config.addProperty("voiceType", 0);
        config.addProperty("douglas", 0.00001);
        config.addProperty("valuation", "计费说明：" + BASE_MINUTES + "分钟内" + BASE_COST + "元，之后每" + OVER_MINUTES + "分钟" + OVER_COST + "元");
        config.add("abtest", new JsonObject());
        JsonArray white = new JsonArray();
        white.add("127.0.0.1");
        config.add("jumpHostWhiteList", white);
        registerRoutes();
    }

    // ------------------------------------------------------------------ methods for tests

    /** The SMS code last issued for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The answer of the picture captcha last issued for the phone, or null. */
    public synchronized String lastCaptcha(String phone) {
        String id = captchaByTel.get(phone);
        return id == null ? null : captchaAnswers.get(id);
    }

    /** The answer of the picture captcha issued under verifyId (one asked for without a phone), or null. */
    public synchronized String captchaAnswer(String verifyId) {
        return verifyId == null ? null : captchaAnswers.get(verifyId);
    }

    /**
     * A carrier one-tap token for the phone, as a carrier SDK would hand the app; quickLogin
     * takes it once.
     */
    public synchronized String issueCarrierToken(String phone) {
        String t = newToken();
        carrierTokens.put(t, phone);
        return t;
    }

    /**
     * Confirms the user's last open deposit trade as paid (what the payment notice of a real
     * server does): the bond is set and a deposit record appears. Returns the trade, or null.
     */
    public synchronized String payDeposit(String phone) {
        String trade = null;
        for (Map.Entry<String, Object[]> e : pendingDeposits.entrySet()) {
            if (e.getValue()[0].equals(phone)) {
                trade = e.getKey();
            }
        }
        User u = users.get(phone);
        if (trade == null || u == null) {
            return null;
        }
        int amount = (Integer) pendingDeposits.remove(trade)[1];
        u.bond = amount;
        u.deposits.add(0, obj("descr", "押金充值", "tradeno", trade,
                "money", String.format(Locale.US, "%.2f", (float) amount),
                "time", fmt(System.currentTimeMillis()), "status", REFUND_DONE));
        log("deposit " + trade + " paid: " + phone + " bond " + amount);
        finance.paid(trade);
        return trade;
    }

    /** Sets the user's identity check state (oauth, as v4/info/user answers it). */
    public synchronized void setOauth(String phone, int oauth) {
        users.get(phone).oauth = oauth;
    }

    /** Marks the user's refunds (balance and deposit) as paid out. */
    public synchronized void completeRefunds(String phone) {
        User u = users.get(phone);
        if (u == null) {
            return;
        }
        for (JsonObject o : u.refunds) {
            o.addProperty("status", REFUND_DONE);
        }
        for (JsonObject o : u.deposits) {
            o.addProperty("status", REFUND_DONE);
        }
        for (JsonObject o : u.bondRefunds) {
            o.getAsJsonArray("detail").add(obj("title", "退款已到账", "time", fmt(System.currentTimeMillis())));
        }
    }

    /** Adds yuan to the user's balance (the user must have logged in once). */
    public synchronized float topUp(String phone, float yuan) {
        User u = users.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        u.balance = round2(u.balance + yuan);
        addLedger(u, "充值", yuan, null);
        log("top-up " + phone + " +" + yuan + " -> balance " + u.balance);
        return u.balance;
    }

    /** Moves the start of the user's running order the given minutes back (a ride that lasted that long). */
    public synchronized void rideFor(String phone, int minutes) {
        User u = users.get(phone);
        Order o = u == null ? null : activeOrder(u);
        if (o != null) {
            o.start -= minutes * 60_000L;
        }
    }

    /** Red packets the user's next paid ride earns to share with friends (v2/pay answers them as yap). */
    private final Map<String, Integer> ridePacketsToShare = new HashMap<String, Integer>();

    public synchronized void givePacketsForNextRide(String phone, int count) {
        ridePacketsToShare.put(phone, count);
    }

    public synchronized Float balance(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.balance;
    }

    /** Whether the user has auto-pay on (puser/modifyAutoPayStatus), null for an unknown phone. */
    public synchronized Boolean autoPay(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.autoPay;
    }

    /** Turns the user's auto-pay on or off, as puser/modifyAutoPayStatus does. */
    public synchronized void setAutoPay(String phone, boolean on) {
        users.get(phone).autoPay = on;
    }

    /** The access token last issued for the phone, or null. */
    public synchronized String tokenOf(String phone) {
        String last = null;
        for (Map.Entry<String, String> e : accessTokens.entrySet()) {
            if (e.getValue().equals(phone)) {
                last = e.getKey();
            }
        }
        return last;
    }

    /** Ends the phone's access tokens as their expiry would; with refreshToo its refresh tokens as well. */
    public synchronized void expireTokens(String phone, boolean refreshToo) {
        accessTokens.values().removeAll(Collections.singleton(phone));
        if (refreshToo) {
            refreshTokens.values().removeAll(Collections.singleton(phone));
        }
    }

    /** Binds a QQ openid to the phone's user, as bindQQ does for that user when logged in. */
    public synchronized void bindQQ(String openid, String phone) {
        qqBindings.put(openid, userFor(phone).phone);
    }

    /**
     * Holds an AdInfo (json of com.zenvevel.commercial.model.AdInfo) for a slot, answered as it is
     * in place of the slot's held ads; null drops it. See ContentRoutes for the ads state.
     */
    public void putAd(String slot, JsonObject adInfo) {
        content.putAdInfo(slot, adInfo);
    }

    /**
     * Adds a stand-in ad to a slot (ContentRoutes.addAd: image is a plain square this server
     * serves at /_backend/ad.png, expires in a day). Returns the ad id.
     */
    public String putStandInAd(String slot, String title, String targetUrl) {
        return content.addAd(slot, title, targetUrl, System.currentTimeMillis() + 24L * 3600 * 1000);
    }

    /** The discovery, Kankan, Glance, gold, game, ads and web-page part of the stand-in. */
    /** Broken-bike reports: see RepairRoutes. */
    public HomeRoutes home() {
        return home;
    }

    /** Schools and the freshman certification: see CampusRoutes. */
    public PatchRoutes patches() {
        return patches;
    }

    public FinanceRoutes finance() {
        return finance;
    }

    public CampusRoutes campus() {
        return campus;
    }

    public RepairRoutes repair() {
        return repair;
    }

    /** Push gateway and analytics collecting: see PushRoutes. */
    public PushRoutes push() {
        return push;
    }

    /** WeChat's sign-in web API: see WechatRoutes. */
    public WechatRoutes wechat() {
        return wechat;
    }

    public ContentRoutes content() {
        return content;
    }

    /** Holds a parking pile (so.ofo.labofo.model.PilesResult.Pile) for parking_stop_nearby. */
    public synchronized void addPile(String id, double lat, double lng, String address) {
        piles.add(obj("id", id, "lat", lat, "lng", lng, "address", address, "status", "1"));
    }

    /** Holds a pile area: inside it, bikes are returned to piles (pricing/info answers inPileArea there). */
    public synchronized void addPileArea(double lat, double lng, double radiusM) {
        pileAreas.add(new double[]{lat, lng, radiusM});
    }

    /** Holds a gift (adt.Gift: loc as [lng, lat], pin/circle images, one campaign text) for nearbyFriend. */
    public synchronized void addGift(String gid, double lat, double lng, String pin, String title, String content) {
        JsonArray at = new JsonArray();
        at.add(lng);
        at.add(lat);
        JsonArray text = new JsonArray();
        text.add(obj("title", title, "content", content));
        gifts.add(obj("gid", gid, "tooltip", title, "loc", obj("type", "Point", "coordinates", at),
                "img", obj("pin", pin, "circle", pin), "text", text));
    }

    /**
     * Holds a fence (Response.Fence) for pricing/fences: fenceClass "parking", "stopParking" or
     * "custom", bounds as {lat, lng} pairs.
     */
    public synchronized void addFence(String fenceClass, double[][] bounds) {
        JsonArray b = new JsonArray();
        double cLat = 0, cLng = 0;
        for (double[] pt : bounds) {
            b.add(obj("latitude", pt[0], "longitude", pt[1]));
            cLat += pt[0] / bounds.length;
            cLng += pt[1] / bounds.length;
        }
        fences.add(obj("center", obj("latitude", cLat, "longitude", cLng), "bounds", b,
                "fenceClass", fenceClass, "margin", 0, "pointJudge", false));
    }

    public synchronized String addBike(String carno, double lat, double lng) {
        Bike b = new Bike();
        b.carno = carno != null ? carno : String.valueOf(nextCarno++);
        b.lat = lat;
        b.lng = lng;
        bikes.add(b);
        return b.carno;
    }

    /** Breaks the bike's code lock: orders on it get an empty unlock code, which the app refuses. */
    public synchronized void breakCodeLock(String carno) {
        bike(carno).codeUnreadable = true;
    }

    /**
     * Fits the bike with a Bluetooth lock of the kind (LockInfo.type 5-17): orders on it hand the app the lock's
     * address, name, version, the key and token it opens with and the order number, to unlock it over Bluetooth.
     */
    public synchronized void fitBluetoothLock(String carno, int lockType, String mac, String name, String key,
                                              String token) {
        Bike b = bike(carno);
        b.lockType = lockType;
        b.mac = mac;
        b.lockName = name;
        b.key = key;
        b.token = token;
    }

    /** Lets the Bluetooth bike's lock offer its code too: its orders list Bluetooth first, then the code. */
    public synchronized void offerCodeToo(String carno) {
        bike(carno).codeToo = true;
    }

    /** The unlock code of the riding order on the bike, or null. */
    public synchronized String unlockCode(String carno) {
        for (Order o : orders.values()) {
            if (o.status == 10 && o.carno.equals(carno)) {
                return o.pwd;
            }
        }
        return null;
    }

    public synchronized void addNotice(String phone, String title, String content) {
        User u = users.get(phone);
        if (u != null) {
            notice(u, title, content);
        }
    }

    public synchronized long addRedPacket(String phone, float amount, int days) {
        User u = users.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        return givePacket(u, amount, days, 2).id;
    }

    /** Publishes a release the update checks report to clients with a lower version code. */
    public synchronized void publishRelease(int versionCode, String versionName, String url,
                                            String content, boolean force) {
        release = new JsonObject();
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("url", url);
        release.addProperty("content", content);
        release.addProperty("force", force);
    }

    /** Adds an entry to the user tab's menu (webpage/user), in the container of that name. */
    public synchronized void addUserMenuItem(String container, String id, String name, String jumpUrl) {
        JsonObject box = null;
        for (JsonElement e : userMenus) {
            if (container.equals(e.getAsJsonObject().get("name").getAsString())) {
                box = e.getAsJsonObject();
            }
        }
        if (box == null) {
            box = obj("id", "m" + userMenus.size(), "name", container, "items", new JsonArray());
            userMenus.add(box);
        }
        box.getAsJsonArray("items").add(obj("id", id, "name", name, "icon", "", "jumpUrl", jumpUrl, "tag", "", "time", 0));
    }

    public synchronized void setConfig(String name, JsonElement value) {
        config.add(name, value);
    }

    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** The vendor push registrations posted (registerPushDevice bodies), oldest first. */
    public synchronized List<JsonObject> pushDevices() {
        return new ArrayList<JsonObject>(pushDevices);
    }

    /** Paths the app called that this stand-in does not serve. */
    public synchronized List<String> unservedCalls() {
        return new ArrayList<String>(unserved);
    }

    // ------------------------------------------------------------------ http

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/_backend/ad.png")) {
            servePng(ex);
            return;
        }
        Reply reply = null;
        Raw raw = null;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = normalize(ex.getRequestURI().getRawPath());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    r.headers.put(h.getKey().toLowerCase(Locale.US), h.getValue().get(0));
                }
            }
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            parseBody(r, r.headers.get("content-type"), body);
            r.token = r.headers.get("token");
            if (r.token == null || r.token.isEmpty()) {
                r.token = r.params.get("token");
            }
            synchronized (this) {
                if (r.token != null && accessTokens.containsKey(r.token)) {
                    r.user = users.get(accessTokens.get(r.token));
                }
                calls.add(r.path);
                raw = content.raw(r);
                if (raw == null) {
                    raw = push.raw(r);
                }
                if (raw == null) {
                    raw = wechat.raw(r);
                }
                if (raw == null) {
                    raw = home.raw(r);
                }
                if (raw == null) {
                    raw = patches.raw(r);
                }
                if (raw == null) {
                    reply = dispatch(r);
                }
            }
        } catch (RuntimeException e) {
            log("error in " + r.path + ": " + e);
            reply = new Reply(500, "stand-in error: " + e, null);
            raw = null;
        }
        if (raw != null) {
            log(r.method + " " + r.path + " -> " + raw.status + " " + raw.type + " " + raw.body.length + " bytes");
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(raw.body);
            os.close();
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", reply.errorCode);
        out.addProperty("msg", reply.msg);
        out.add("values", reply.values == null ? JsonNull.INSTANCE : reply.values);
        byte[] bytes = gson.toJson(out).getBytes(UTF8);
        log(r.method + " " + r.path + " " + r.params.keySet() + " -> " + reply.errorCode
                + (reply.errorCode == 200 ? "" : " " + reply.msg));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** A plain 64x64 square, the image of the stand-in ads. */
    private static void servePng(HttpExchange ex) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, 0xFFD400);
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bo);
        byte[] bytes = bo.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
        log("GET /_backend/ad.png");
    }

    /** Records a call this stand-in does not serve (a path, or a graphql field) and logs it. */
    void unservedCall(String what) {
        unserved.add(what);
        log("UNSERVED endpoint " + what);
    }

    private Reply dispatch(Req r) {
        Route route = routes.get(r.path);
        if (route == null && r.path.endsWith("/")) {
            route = routes.get(r.path.substring(0, r.path.length() - 1));
        }
        if (route == null) {
            unservedCall(r.path);
            return new Reply(404, "not served by the backend stand-in: " + r.path, null);
        }
        return route.handle(r);
    }

    static String normalize(String rawPath) {
        String p = rawPath == null ? "/" : rawPath;
        try {
            p = URLDecoder.decode(p, "UTF-8");
        } catch (Exception ignore) {
            // keep raw
        }
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        // A test environment base like http://host/bike/Api/ joined with a relative path
        // ("ofo/Api/...") gives /bike/Api/ofo/Api/...: route on the app's own part.
        int i = p.indexOf("/ofo/Api/");
        if (i > 0) {
            p = p.substring(i);
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private void parseBody(Req r, String contentType, byte[] body) {
        if (body.length == 0) {
            return;
        }
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.US);
        if (ct.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
                parseMultipart(new String(body, Charset.forName("ISO-8859-1")), boundary, r.params);
            }
        } else if (ct.contains("json")) {
            flattenJson(r, new String(body, UTF8));
        } else {
            String s = new String(body, UTF8).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                flattenJson(r, s);
            } else {
                parseForm(s, r.params);
            }
        }
    }

    private void flattenJson(Req r, String s) {
        try {
            r.json = new JsonParser().parse(s);
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (RuntimeException e) {
            log("unreadable json body on " + r.path);
        }
    }

    /** Multipart parts as text; Gson-converted @Part values arrive as JSON ("39.9", "\"abc\""). */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                into.put(m.group(1), "<file " + value.length() + " bytes>");
                continue;
            }
            String v = new String(value.getBytes(Charset.forName("ISO-8859-1")), UTF8);
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            into.put(m.group(1), v);
        }
    }

    // ------------------------------------------------------------------ helpers

    static Reply ok(JsonElement values) {
        return new Reply(200, "ok", values == null ? new JsonObject() : values);
    }

    static Reply err(int code, String msg) {
        return new Reply(code, msg, new JsonObject());
    }

    static Reply needLogin() {
        // 10003: token expired; the app then refreshes it (or logs out without a refresh token)
        return new Reply(10003, "token invalid or missing", null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, String.valueOf(v));
            }
        }
        return o;
    }

    static JsonObject info(JsonElement info) {
        return obj("info", info);
    }

    static float round2(double v) {
        return Math.round(v * 100) / 100f;
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String issueSms(String tel) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        smsCodes.put(tel, code);
        smsIssuedAt.put(tel, System.currentTimeMillis());
        log("SMS code for " + tel + ": " + code);
        return code;
    }

    private boolean checkSms(String tel, String code) {
        String c = smsCodes.get(tel);
        Long at = smsIssuedAt.get(tel);
        if (c == null || code == null || !c.equals(code.trim()) || at == null
                || System.currentTimeMillis() - at > SMS_VALID_MS) {
            return false;
        }
        smsCodes.remove(tel);
        return true;
    }

    private String issueCaptcha(String tel) {
        String id = newToken();
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        captchaIds.put(id, tel);
        captchaAnswers.put(id, code);
        captchaIssuedAt.put(id, System.currentTimeMillis());
        if (tel != null) {
            captchaByTel.put(tel, id);
        }
        log("captcha for " + tel + ": " + code + " (verifyId " + id + ")");
        return id;
    }

    /** A solved captcha stays good for its phone for SMS_VALID_MS (a resend reuses it). */
    private boolean captchaOk(String id, String tel, String typed) {
        String code = id == null ? null : captchaAnswers.get(id);
        Long at = id == null ? null : captchaIssuedAt.get(id);
        String owner = id == null ? null : captchaIds.get(id);
        return code != null && typed != null && code.equals(typed.trim()) && at != null
                && System.currentTimeMillis() - at <= SMS_VALID_MS && (owner == null || owner.equals(tel));
    }

    /**
     * The captcha as a base64 PNG (the login screen decodes it with BitmapFactory): its digits
     * drawn as seven-segment bars, dark on light, so no fonts are needed.
     */
    static String captchaImage(String code) {
        // segments a b c d e f g per digit
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int w = 24 * code.length() + 8, h = 40;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int m = seg[code.charAt(i) - '0'];
            int x0 = 6 + i * 24, y0 = 6;
            // {x, y, width, height} of each segment in a 14x28 cell
            int[][] bars = {{2, 0, 10, 3}, {12, 2, 3, 12}, {12, 15, 3, 12}, {2, 26, 10, 3},
                    {0, 15, 3, 12}, {0, 2, 3, 12}, {2, 13, 10, 3}};
            for (int b = 0; b < 7; b++) {
                if ((m & (1 << b)) == 0) {
                    continue;
                }
                for (int x = 0; x < bars[b][2]; x++) {
                    for (int y = 0; y < bars[b][3]; y++) {
                        img.setRGB(x0 + bars[b][0] + x, y0 + bars[b][1] + y, 0x333333);
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bo);
            return java.util.Base64.getEncoder().encodeToString(bo.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private int smsLeftTime(String tel) {
        Long at = smsIssuedAt.get(tel);
        if (at == null) {
            return 0;
        }
        long left = SMS_RESEND_SECONDS - (System.currentTimeMillis() - at) / 1000;
        return (int) Math.max(0, left);
    }

    Packet givePacket(User u, float amount, int days, int source) {
        Packet p = new Packet();
        p.id = nextPacketId++;
        p.amount = amount;
        p.getTime = System.currentTimeMillis();
        p.deadTime = p.getTime + days * 24L * 3600 * 1000;
        p.source = source;
        u.packets.add(p);
        return p;
    }

    void addLedger(User u, String descr, float money, String ordernum) {
        u.ledger.add(0, obj("descr", descr, "money", String.format(Locale.US, "%.2f", money),
                "ordernum", ordernum, "time", fmt(System.currentTimeMillis())));
    }

    void notice(User u, String title, String content) {
        u.notices.add(0, obj("title", title, "content", content, "iconUrl", "", "jumpUrl", "",
                "classify", 0, "jumpType", 0, "time", System.currentTimeMillis()));
    }

    String tradeNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    /** The user of a phone number, created (with the new-user red packet) at its first login. */
    User userFor(String tel) {
        User u = users.get(tel);
        if (u == null) {
            u = new User();
            u.phone = tel;
            u.createdAt = System.currentTimeMillis();
            u.cid = String.valueOf(100000 + users.size() + 1);
            users.put(tel, u);
            givePacket(u, NEW_USER_PACKET, 7, 1);
            notice(u, "欢迎", "新用户红包 " + NEW_USER_PACKET + " 元已放入钱包");
            log("new user " + tel + " (cid " + u.cid + ")");
        }
        return u;
    }

    /**
     * An access token shaped as a JWT (header.payload.signature, base64url) whose payload carries
     * the phone and an expiry: LoginManager reads exp to schedule its refresh. Unsigned: only
     * this server checks it, by lookup.
     */
    private String accessToken(User u) {
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        long exp = System.currentTimeMillis() / 1000 + ACCESS_TOKEN_VALID_S;
        String head = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(UTF8));
        String body = b64.encodeToString(gson.toJson(obj("sub", u.phone, "cid", u.cid, "exp", exp,
                "jti", newToken())).getBytes(UTF8));
        return head + "." + body + "." + newToken();
    }

    private JsonObject issueTokens(User u) {
        String access = accessToken(u);
        String refresh = newToken();
        accessTokens.put(access, u.phone);
        refreshTokens.put(refresh, u.phone);
        log("tokens for " + u.phone + ": access " + access);
        return obj("isValid", true, "token", access, "refreshToken", refresh,
                "access", access, "refresh", refresh);
    }

    private Order activeOrder(User u) {
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(u.orders.get(i));
            if (o.status == 10 || o.status == 44) {
                return o;
            }
        }
        return null;
    }

    private Bike bike(String carno) {
        for (Bike b : bikes) {
            if (b.carno.equals(carno)) {
                return b;
            }
        }
        return null;
    }

    private Packet packet(User u, long id) {
        for (Packet p : u.packets) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private Packet bestPacket(User u) {
        Packet best = null;
        long now = System.currentTimeMillis();
        for (Packet p : u.packets) {
            if (!p.used && p.deadTime > now && (best == null || p.amount > best.amount)) {
                best = p;
            }
        }
        return best;
    }

    private int minutes(Order o) {
        long end = o.end > 0 ? o.end : System.currentTimeMillis();
        return (int) Math.max(1, (end - o.start + 59999) / 60000);
    }

    static float priceFor(int minutes) {
        float price = BASE_COST;
        if (minutes > BASE_MINUTES) {
            price += OVER_COST * ((minutes - BASE_MINUTES + OVER_MINUTES - 1) / OVER_MINUTES);
        }
        return round2(price);
    }

    private JsonObject pricingJson(Order o) {
        float price = o.status == 10 ? priceFor(minutes(o)) : o.price;
        // an ended, unpaid order's bill takes off the packet v2/end offers, as v2/pay charges
        Packet p = o.status == 44 ? bestPacket(users.get(o.phone)) : null;
        return obj("version", 1, "basePay", Math.round(price * 100),
                "realPay", Math.round(Math.max(0, price - (p == null ? o.packetAmount : p.amount)) * 100),
                "payJumpType", 0, "discounts", null);
    }

    private JsonObject lockJson(Order o) {
        Bike b = bike(o.carno);
        JsonArray types = new JsonArray();
        if (b == null || b.lockType == 1) {
            types.add(1);   // OrderUtils.UNLOCK_TYPE_DEFAULT: a code lock whose code the app shows
            return obj("type", 1, "info", null, "endType", 0, "unlockType", types);
        }
        types.add(2);   // LockUtils.UNLOCK_BY_BLUETOOTH
        if (b.codeToo) {
            types.add(1);   // then the order's code
        }
        String version = b.lockType == 7 ? "2.0" : b.lockType == 6 || b.lockType == 12 ? "3.0"
                : b.lockType >= 13 ? "4.0" : "1.0";
        // LockInfoDetail: a 2.0 lock is found by its name; the lock takes the order number as hex bytes
        JsonObject info = obj("mac", "2.0".equals(version) ? b.lockName : b.mac, "name", b.lockName,
                "version", version, "token", b.key, "cryptKey", b.token,
                "orderInfo", o.ordernum.length() % 2 == 0 ? o.ordernum : "0" + o.ordernum);
        return obj("type", b.lockType, "info", info, "endType", 0, "unlockType", types);
    }

    /** so.ofo.labofo.adt.UnfinishedInfoV2 of an order. Boxed fields the app unboxes are set; t is in seconds, as the
     * riding timer and the repair window read it (v2/end's t is copied into it). */
    private JsonObject unfinishedJson(Order o) {
        int min = minutes(o);
        long elapsed = ((o.end > 0 ? o.end : System.currentTimeMillis()) - o.start) / 1000;
        return obj("ordernum", o.ordernum, "carno", o.carno, "pwd", o.pwd, "pwdRegx", "^\\d{4}$",
                "orderStatus", o.status, "bicycleType", 1, "second", (int) elapsed, "t", (int) elapsed,
                "s", round2(distanceM(o.startLat, o.startLng,
                        o.end > 0 ? o.endLat : o.startLat, o.end > 0 ? o.endLng : o.startLng) / 1000),
                "price", o.status == 10 ? priceFor(min) : o.price,
                "baseTime", BASE_MINUTES, "baseTimeCost", BASE_COST, "overTime", OVER_MINUTES,
                "overTimeCost", OVER_COST, "baseDistance", 0f, "baseDistanceCost", 0f,
                "overDistance", 0f, "overDistanceCost", 0f, "alpha", 1f,
                "refreshTime", 10, "timeout", 0, "egt", 0, "model", 0, "isGsmLock", 0,
                "isRedPacketArea", 0, "isDiscount", 0, "isRepaired", 0, "repairTime", 0,
                "unlockProgress", 100, "freeInTime", 0, "lock", lockJson(o),
                "activities", new JsonArray(), "pricing", pricingJson(o));
    }

    private void cancelOrder(Order o, String why) {
        o.status = 12;
        o.end = System.currentTimeMillis();
        o.price = 0;
        Bike b = bike(o.carno);
        if (b != null) {
            b.inUse = false;
        }
        log("order " + o.ordernum + " cancelled (" + why + ")");
    }

    private Reply unlockError(String msg) {
        // 11001: the app shows msg as the car selection hint
        return err(11001, msg);
    }

    private void seedAround(double lat, double lng) {
        String cell = Math.floor(lat * 100) + "/" + Math.floor(lng * 100);
        if (seededCells.contains(cell)) {
            return;
        }
        seededCells.add(cell);
        int n = 6 + random.nextInt(5);
        for (int i = 0; i < n; i++) {
            double dist = 50 + random.nextDouble() * 600;
            double ang = random.nextDouble() * 2 * Math.PI;
            double dLat = dist * Math.cos(ang) / 111320.0;
            double dLng = dist * Math.sin(ang) / (111320.0 * Math.cos(Math.toRadians(lat)));
            addBike(null, lat + dLat, lng + dLng);
        }
        log("placed " + n + " bikes around " + lat + "," + lng);
    }

    // ------------------------------------------------------------------ routes

    void on(String path, Route r) {
        routes.put(path, r);
    }

    private void registerRoutes() {
        // ---- admin (for the README / manual runs; tests use the Java methods)
        on("/_backend/sms", r -> ok(obj("tel", r.p("tel"), "code", smsCodes.get(r.p("tel")))));
        on("/_backend/captcha", r -> ok(obj("tel", r.p("tel"), "captcha", lastCaptcha(r.p("tel")))));
        on("/_backend/topup", r -> {
            if (!users.containsKey(r.p("tel"))) {
                return err(404, "no user " + r.p("tel"));
            }
            return ok(obj("balance", topUp(r.p("tel"), (float) r.d("amount", 0))));
        });
        on("/_backend/paydeposit", r -> {
            String trade = payDeposit(r.p("tel"));
            return trade == null ? err(404, "no open deposit trade for " + r.p("tel")) : ok(obj("tradeno", trade));
        });
        on("/_backend/unserved", r -> {
            JsonArray a = new JsonArray();
            for (String s : unserved) {
                a.add(s);
            }
            return ok(obj("unserved", a));
        });

        // ---- launch / config
        on("/ofo/Api/app/abtest", r -> {
            Integer v = abtests.get(r.p("abtestid"));
            return ok(info(obj("login", obj("value", v == null ? 0 : v))));
        });
        on("/ofo/Api/config", r -> ok(info(config)));
        on("/ofo/Api/activity/config", r -> ok(info(new JsonObject())));
        on("/ofo/Api/appResourceConfig", r -> ok(new JsonObject()));
        patches.register();   // /ofo/Api/app/chf, /ofo/Api/theme
        on("/ofo/Api/app/version", r -> {
            int client = (int) r.d("versionCode", 0);
            if (release != null && release.get("versionCode").getAsInt() > client) {
                return ok(info(obj("versionCode", release.get("versionCode"),
                        "level", release.get("force").getAsBoolean() ? 2 : 1,
                        "description", release.get("content"), "url", release.get("url"))));
            }
            return ok(info(obj("versionCode", client, "level", 0, "description", "", "url", "")));
        });
        on("/ofo/Api/app/checkUpdate", r -> {
            int client = (int) r.d("sourceVersion", 0);
            boolean have = release != null && release.get("versionCode").getAsInt() > client;
            JsonObject o = obj("sourceVersion", client, "haveUpdate", have, "dialogCount", have ? 3 : 0,
                    "strategyId", have ? release.get("versionCode").getAsLong() : 0,
                    "dialogInterval", 24, "updateType",
                    have ? (release.get("force").getAsBoolean() ? 2 : 1) : 0);
            if (have) {
                o.add("versionName", release.get("versionName"));
                o.add("updateContent", release.get("content"));
                o.addProperty("updateTitle", "新版本 " + release.get("versionName").getAsString());
                o.add("url", release.get("url"));
            }
            return ok(o);
        });
        on("/ofo/Api/app/downloadSuccess", r -> ok(new JsonObject()));
        on("/ofo/Api/dict", r -> {
            JsonArray a = new JsonArray();
            String[] reasons = {"密码错误", "车锁坏了", "车胎没气", "刹车失灵", "其他"};
            for (int i = 0; i < reasons.length; i++) {
                a.add(obj("code", i + 1, "name", reasons[i], "desc", reasons[i]));
            }
            return ok(info(a));
        });

        // ---- ads, discovery, Kankan, Glance, gold, game, web pages: ContentRoutes
        content.register();
        push.register();

        // ---- login
        // v5 asks for a picture captcha when the phone asks again inside the resend window;
        // otherwise it sends the SMS code at once
        on("/ofo/Api/v5/getVerifyCode", r -> {
            String tel = r.p("tel");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return err(13012, "手机号码格式不正确");
            }
            if (smsLeftTime(tel) > 0) {
                String id = issueCaptcha(tel);
                return ok(obj("needCaptcha", true, "captcha", captchaImage(captchaAnswers.get(id)),
                        "verifyId", id, "leftTime", smsLeftTime(tel)));
            }
            issueSms(tel);
            return ok(obj("needCaptcha", false, "captcha", null, "verifyId", null,
                    "leftTime", SMS_RESEND_SECONDS));
        });
        Route verifyCode = r -> {
            String tel = r.p("tel");
            if (tel == null || !tel.matches("1\\d{10}")) {
                return err(13012, "手机号码格式不正确");
            }
            String typed = r.p("captcha");
            String id = r.p("verifyId") != null && !r.p("verifyId").isEmpty() ? r.p("verifyId")
                    : captchaByTel.get(tel);
            if (typed != null && !typed.isEmpty() || r.p("verifyId") != null && !r.p("verifyId").isEmpty()) {
                if (!captchaOk(id, tel, typed)) {
                    return err(13010, "图形验证码错误");
                }
                issueSms(tel);
                return ok(obj("leftTime", SMS_RESEND_SECONDS, "captcha", null));
            }
            int left = smsLeftTime(tel);
            if (left > 0 && "1".equals(r.p("repeatGetSms"))) {
                return ok(obj("leftTime", left));
            }
            issueSms(tel);
            return ok(obj("leftTime", SMS_RESEND_SECONDS, "captcha", null));
        };
        on("/ofo/Api/v4/getVerifyCode", verifyCode);
        on("/ofo/Api/v2/getVerifyCode", verifyCode);
        Route captcha = r -> {
            String id = issueCaptcha(r.p("tel"));
            return ok(obj("verifyId", id, "captcha", captchaImage(captchaAnswers.get(id))));
        };
        on("/ofo/Api/v2/getCaptcha", captcha);
        on("/ofo/Api/v4/getCaptchaCode", captcha);
        // carrier one-tap login: the cctoken must be one this server issued (issueCarrierToken);
        // the carrier SDK stand-ins give none, so the app falls back to SMS login
        on("/ofo/Api/quickLogin", r -> {
            String tel = r.p("cctoken") == null ? null : carrierTokens.remove(r.p("cctoken"));
            if (tel == null) {
                return err(13015, "一键登录失败，请使用短信验证码登录");
            }
            return ok(issueTokens(userFor(tel)));
        });
        on("/ofo/Api/login", r -> {
            String tel = r.p("tel");
            if (!checkSms(tel, r.p("code"))) {
                return err(13012, "验证码错误或已过期");
            }
            User u = userFor(tel);
            // a phone login that carries a WeChat union id (after loginByWechat answered 80002) or a
            // QQ open id (after loginByQQ answered 80006) binds it to this phone
            if (r.p("unionid") != null && !r.p("unionid").isEmpty()) {
                wechatBindings.put(r.p("unionid"), tel);
            }
            if (r.p("openid") != null && !r.p("openid").isEmpty()) {
                qqBindings.put(r.p("openid"), tel);
            }
            return ok(issueTokens(u));
        });
        on("/ofo/Api/refreshToken", r -> {
            String refresh = r.p("refresh") != null ? r.p("refresh") : r.p("refreshToken");
            String phone = refresh == null ? null : refreshTokens.remove(refresh);
            if (phone == null) {
                return new Reply(2000008, "refresh token expired", null);
            }
            if (r.p("access") != null) {
                accessTokens.remove(r.p("access"));
            }
            return ok(issueTokens(users.get(phone)));
        });
        on("/ofo/Api/delToken", r -> {
            String access = r.p("access") != null ? r.p("access") : r.token;
            if (access != null) {
                accessTokens.remove(access);
            }
            if (r.p("refresh") != null) {
                refreshTokens.remove(r.p("refresh"));
            }
            return ok(obj("isValid", false, "token", null, "refreshToken", null));
        });

        // social login: an openid logs in once a phone user has bound it
        on("/ofo/Api/loginByWechat", r -> {
            String key = r.p("unionid") != null && !r.p("unionid").isEmpty() ? r.p("unionid") : r.p("openid");
            String phone = key == null ? null : wechatBindings.get(key);
            if (phone == null) {
                // 80002: WXEntryActivity goes on to phone login, passing the WeChat identity
                return err(80002, "该微信未绑定手机号，请先用手机号登录");
            }
            JsonObject t = issueTokens(users.get(phone));
            return ok(obj("token", t.get("token"), "refreshToken", t.get("refreshToken")));
        });
        on("/ofo/Api/v3/loginByQQ", r -> {
            String phone = r.p("openid") == null ? null : qqBindings.get(r.p("openid"));
            if (phone == null) {
                // 80006: QQEntryActivity opens phone login (the QQ account is not registered)
                return err(80006, "该QQ未绑定手机号，请先用手机号登录");
            }
            JsonObject t = issueTokens(users.get(phone));
            return ok(obj("token", t.get("token"), "refreshToken", t.get("refreshToken")));
        });
        on("/ofo/Api/bindWechat", r -> {
            if (r.user == null) {
                return needLogin();
            }
            String key = r.p("unionid") != null && !r.p("unionid").isEmpty() ? r.p("unionid") : r.p("openid");
            if (key == null || key.isEmpty()) {
                return err(40002, "缺少 openid");
            }
            wechatBindings.put(key, r.user.phone);
            if (r.user.nickname == null) {
                r.user.nickname = r.p("nickname");
            }
            return ok(obj("userName", r.user.phone, "nickName", r.p("nickname"), "userImg", r.p("headimgurl")));
        });
        on("/ofo/Api/v3/bindQQ", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (r.p("openid") == null || r.p("openid").isEmpty()) {
                return err(40002, "缺少 openid");
            }
            qqBindings.put(r.p("openid"), r.user.phone);
            return ok(obj("userName", r.user.phone, "nickName", r.user.nickname, "userImg", r.user.img));
        });

        // ---- user
        campus.register();
        on("/ofo/Api/v4/info/user", r -> {
            if (r.user == null) {
                return needLogin();
            }
            User u = r.user;
            return ok(info(obj("tel", u.phone, "name", u.nickname != null ? u.nickname
                            : u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone,
                    "img", u.img, "balance", u.balance, "isAutoPay", u.autoPay,
                    "isBond", u.bond > 0 ? 1 : 0, "bond", u.bond, "oauth", u.oauth, "cls", 0,
                    "clsList", finance.clsList(u.phone), "creditTotal", u.credit, "creditDate", fmt(u.createdAt),
                    "wechatBindStatus", wechatBindings.containsValue(u.phone) ? 1 : 0,
                    "qqBindStatus", qqBindings.containsValue(u.phone) ? 1 : 0, "cityIndex", 0, "isVIP", false,
                    "isEnterpriseUser", 0, "userType", 0, "authGuideCode", 10102,
                    "foreignOauthType", 0, "pricode", finance.pricode(u.phone), "schoolCode", campus.schoolCode(u.phone), "cid", u.cid)));
        });
        on("/ofo/Api/v4/info/profile", r -> {
            if (r.user == null) {
                return needLogin();
            }
            User u = r.user;
            // a birthday not yet set is 0/0/0, the app's own test for "unset" (UserInfoPresenter)
            return ok(info(obj("sex", u.sex, "byear", u.byear == null ? 0 : u.byear,
                    "bmonth", u.bmonth == null ? 0 : u.bmonth, "bday", u.bday == null ? 0 : u.bday,
                    "grade", u.grade, "school", campus.schoolName(u.phone))));
        });
        on("/ofo/Api/v4/info/wallet", r -> {
            if (r.user == null) {
                return needLogin();
            }
            User u = r.user;
            int count = 0;
            float sum = 0;
            long now = System.currentTimeMillis();
            for (Packet p : u.packets) {
                if (!p.used && p.deadTime > now) {
                    count++;
                    sum += p.amount;
                }
            }
            // one info object for both readers: UserInfoV4_wallet and bm_wallet Identification
            return ok(info(obj("balance", u.balance, "realBalance", u.balance,
                    "rechargeBalance", u.balance, "activityBalance", 0f, "bond", u.bond,
                    "bondDesc", u.bond > 0 ? "已交押金" : "未交押金", "freeBondType", 0,
                    "packetnum", count, "redPacketBalance", String.format(Locale.US, "%.2f", sum),
                    // zhiMaState 4: no Zhima credit in place of a deposit (identification's zhiMaEnable 0);
                    // cardPackageShow 1: the card package entry, whose page ContentRoutes serves
                    "zhiMaState", 4, "zhiMaMsg", "", "cardPackageShow", 1, "monthCardEndTime", "",
                    "depositStatus", u.bond > 0 ? 1 : 0, "isVIP", false)));
        });
        on("/ofo/Api/identification", r -> {
            if (r.user == null) {
                return needLogin();
            }
            return ok(info(obj("auth", r.user.oauth, "zhiMaEnable", 0, "rule", 0, "bond", r.user.bond, "jump", 0)));
        });
        on("/ofo/Api/puser/nickname", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.nickname = r.p("nickname");
            return ok(new JsonObject());
        });
        on("/ofo/Api/v3/modifySex", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.sex = (int) r.d("sex", 0);
            return ok(new JsonObject());
        });
        on("/ofo/Api/v3/modifyBirthday", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.byear = (int) r.d("year", 0);
            r.user.bmonth = (int) r.d("month", 0);
            r.user.bday = (int) r.d("day", 0);
            return ok(new JsonObject());
        });
        on("/ofo/Api/v3/gradeList", r -> {
            JsonArray a = new JsonArray();
            String[] g = {"大一", "大二", "大三", "大四", "研究生", "其他"};
            for (int i = 0; i < g.length; i++) {
                a.add(obj("code", String.valueOf(i + 1), "name", g[i]));
            }
            return ok(info(a));
        });
        on("/ofo/Api/v3/modifyGrade", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.grade = r.p("code");
            return ok(new JsonObject());
        });
        on("/ofo/Api/puser/headPortrait", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.img = "/_backend/avatar/" + r.user.phone;
            return ok(new JsonObject());
        });
        on("/ofo/Api/puser/modifyAutoPayStatus", r -> {
            if (r.user == null) {
                return needLogin();
            }
            r.user.autoPay = "1".equals(r.p("autoPayStatus")) || "true".equals(r.p("autoPayStatus"));
            return ok(new JsonObject());
        });
        // change phone, short form
        on("/ofo/Api/isNewTelephone", r -> ok(obj("flag", users.containsKey(r.p("tel")) ? 0 : 1)));
        on("/ofo/Api/getVerificationCode", r -> {
            issueSms(r.p("tel"));
            return ok(obj("code", null));
        });
        on("/ofo/Api/verifySmsCode", r -> {
            if (!checkSms(r.p("tel"), r.p("code"))) {
                return err(13012, "验证码错误或已过期");
            }
            String uuid = newToken();
            phoneChangeUuids.put(uuid, r.p("tel"));
            return ok(obj("uuid", uuid));
        });
        Route changeTel = r -> {
            if (r.user == null) {
                return needLogin();
            }
            String tel = r.p("tel") != null ? r.p("tel") : r.p("newTel");
            if (!checkSms(tel, r.p("code"))) {
                return err(13012, "验证码错误或已过期");
            }
            if (users.containsKey(tel)) {
                return err(13014, "该号码已注册");
            }
            users.remove(r.user.phone);
            for (Map.Entry<String, String> e : accessTokens.entrySet()) {
                if (e.getValue().equals(r.user.phone)) {
                    e.setValue(tel);
                }
            }
            for (Map.Entry<String, String> e : refreshTokens.entrySet()) {
                if (e.getValue().equals(r.user.phone)) {
                    e.setValue(tel);
                }
            }
            for (String n : r.user.orders) {
                orders.get(n).phone = tel;
            }
            log("phone " + r.user.phone + " -> " + tel);
            r.user.phone = tel;
            users.put(tel, r.user);
            return ok(new JsonObject());
        };
        on("/ofo/Api/updateTelephone", changeTel);
        on("/ofo/Api/changeTelephone", changeTel);
        // change phone, v3 steps
        on("/ofo/Api/v3/tel/sendMmsOld", r -> {
            if (r.user == null) {
                return needLogin();
            }
            issueSms(r.user.phone);
            return ok(new JsonObject());
        });
        on("/ofo/Api/v3/tel/verifyOld", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (!checkSms(r.user.phone, r.p("code"))) {
                return err(13012, "验证码错误或已过期");
            }
            String uuid = newToken();
            phoneChangeUuids.put(uuid, r.user.phone);
            return ok(obj("uuid", uuid));
        });
        on("/ofo/Api/v3/tel/sendMmsNew", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (!r.user.phone.equals(phoneChangeUuids.get(r.p("uuid")))) {
                return err(13012, "请先验证原手机号");
            }
            issueSms(r.p("newTel"));
            return ok(obj("uuid", r.p("uuid")));
        });
        on("/ofo/Api/v3/tel/change", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (!r.user.phone.equals(phoneChangeUuids.remove(r.p("uuid")))) {
                return err(13012, "请先验证原手机号");
            }
            return changeTel.handle(r);
        });
        on("/ofo/Api/login/unbindQQ", r -> {
            if (r.user == null) {
                return needLogin();
            }
            qqBindings.values().removeAll(Collections.singleton(r.user.phone));
            return ok(obj("userName", r.user.phone, "nickName", r.user.nickname, "userImg", r.user.img));
        });
        on("/ofo/Api/login/unbindWechat", r -> {
            if (r.user == null) {
                return needLogin();
            }
            wechatBindings.values().removeAll(Collections.singleton(r.user.phone));
            return ok(obj("userName", r.user.phone, "nickName", r.user.nickname, "userImg", r.user.img));
        });

        // ---- home / map
        Route nearby = r -> {
            double lat = r.d("lat", Double.NaN);
            double lng = r.d("lng", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                return err(40002, "缺少位置");
            }
            seedAround(lat, lng);
            JsonArray cars = new JsonArray();
            for (Bike b : bikes) {
                if (!b.inUse && distanceM(lat, lng, b.lat, b.lng) <= NEARBY_RADIUS_M) {
                    cars.add(obj("lat", b.lat, "lng", b.lng, "carno", b.carno, "bicycleType", 1,
                            "userIdLast", b.lastUser, "icon", ""));
                }
            }
            return ok(info(obj("zoomLevel", 16, "cars", cars, "redPacketAreas", new JsonArray())));
        };
        on("/ofo/Api/nearbyofoCar", nearby);
        on("/ofo/Api/tourist/nearbyCar", nearby);
        on("/ofo/Api/pricing/fences", r -> {
            double lat = r.d("lat", 0);
            double lng = r.d("lng", 0);
            JsonArray a = new JsonArray();
            for (JsonObject f : fences) {
                JsonObject c = f.getAsJsonObject("center");
                if (distanceM(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble())
                        <= 3 * NEARBY_RADIUS_M) {
                    a.add(f);
                }
            }
            return ok(info(obj("fences", a, "desc", "", "msg", "", "distance", 0)));
        });
        on("/bicycles/parking_stop_nearby", r -> {
            double lat = r.d("lat", 0);
            double lng = r.d("lng", 0);
            double radius = r.d("distance", 0) > 0 ? r.d("distance", 0) : NEARBY_RADIUS_M;
            JsonArray a = new JsonArray();
            for (JsonObject pl : piles) {
                if (distanceM(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble()) <= radius) {
                    a.add(pl);
                }
            }
            return ok(obj("list", a));
        });
        on("/ofo/Api/fence/custom/nearby", r -> ok(obj("area", new JsonArray())));
        on("/ofo/Api/v1/fence/nearby", r -> ok(obj("parkFences", new JsonArray())));
        on("/ofo/Api/tourist/nearbyFence", r -> ok(obj("parkFences", new JsonArray())));
        on("/foodcard/map/nearby", r -> ok(new JsonArray()));
        on("/ofo/Api/homeInit", r -> ok(obj("tabList", new JsonArray(), "startTime", 0, "endTime", 0,
                "isNewFound", false, "messageNum", r.user == null ? 0 : r.user.notices.size())));
        home.register();

        // ---- unlock / ride
        on("/ofo/Api/order/precheck", r -> r.user == null ? needLogin()
                : ok(obj("pages", new JsonArray(), "url", null)));
        on("/ofo/Api/pricing/info", r -> {
            JsonArray rules = new JsonArray();
            rules.add(obj("name", "起步价", "key", "base", "value",
                    String.format(Locale.US, "%.2f元/%d分钟", BASE_COST, BASE_MINUTES), "desc", ""));
            rules.add(obj("name", "超时费", "key", "over", "value",
                    String.format(Locale.US, "%.2f元/%d分钟", OVER_COST, OVER_MINUTES), "desc", ""));
            boolean inPileArea = false;
            for (double[] a : pileAreas) {
                inPileArea |= distanceM(r.d("lat", 0), r.d("lng", 0), a[0], a[1]) <= a[2];
            }
            // versions above 100 carry the pile fields (ConfigRepository reads them only there)
            return ok(info(obj("version", PRICING_VERSION, "alertShow", false, "alertMsg", "", "scanMsg", "",
                    "inPileArea", inPileArea, "pileReturnButton", inPileArea ? "还车到停车桩" : "",
                    "pileCountDown", inPileArea ? PILE_RETURN_SECONDS : 0, "rules", rules)));
        });
        on("/ofo/Api/pricing/alert/count", r -> ok(new JsonObject()));
        on("/ofo/Api/pricing/estimate", r -> {
            int min = (int) Math.max(1, (r.d("time", 0) + 59) / 60);
            float price = priceFor(min);
            return ok(info(obj("version", 1, "price", String.format(Locale.US, "%.2f", price),
                    "desc", "预计 " + min + " 分钟", "subhead", "", "descType", 0, "alertLink", "")));
        });
        on("/ofo/Api/v2/carno", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order active = activeOrder(r.user);
            if (active != null) {
                // 30005: the app fetches v2/unfinished and resumes that order
                return err(30005, "您有未完成的订单");
            }
            String carno = r.p("carno") == null ? "" : r.p("carno").trim();
            Bike b = bike(carno);
            if (b == null) {
                return unlockError("车牌号 " + carno + " 不存在");
            }
            if (b.inUse) {
                return unlockError("车辆 " + carno + " 正在使用中");
            }
            Order o = new Order();
            o.ordernum = String.format(Locale.US, "%d%05d", System.currentTimeMillis() / 1000, nextOrder++);
            o.carno = carno;
            o.phone = r.user.phone;
            o.pwd = b.codeUnreadable ? "" : String.format(Locale.US, "%04d", random.nextInt(10000));
            o.start = System.currentTimeMillis();
            o.startLat = r.d("lat", b.lat);
            o.startLng = r.d("lng", b.lng);
            o.status = 10;
            o.path.add(new double[]{o.startLat, o.startLng});
            orders.put(o.ordernum, o);
            r.user.orders.add(o.ordernum);
            b.inUse = true;
            log("order " + o.ordernum + " opened for bike " + carno + " by " + o.phone + ", code " + o.pwd);
            JsonObject u = obj("orderNum", o.ordernum, "userType", 0, "ads", null);
            u.add("info", unfinishedJson(o));
            return ok(u);
        });
        on("/ofo/Api/v2/updateOrderInfo", r -> {
            Order o = orders.get(r.p("ordernum"));
            // nothing was unlocked: no ride to bill; a lock that offers its code too goes on with the code
            if (o != null && o.status == 10 && r.l("unlockStatus", 0) == -1 && !bike(o.carno).codeToo) {
                cancelOrder(o, "its unlock failed");
            }
            return o == null ? err(40002, "订单不存在") : ok(obj("gapTime", 0));
        });
        on("/ofo/Api/v2/unfinished", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order o = activeOrder(r.user);
            return ok(info(o == null ? null : unfinishedJson(o)));
        });
        on("/ofo/Api/order/bluebar", r -> {
            Order o = orders.get(r.p("ordernum"));
            return ok(obj("id", r.p("ordernum"), "title", "", "icon", "", "action", "",
                    "orderStatus", o == null ? 0 : o.status));
        });
        Route cancel = r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order o = activeOrder(r.user);
            if (o == null || o.status != 10 || (r.p("carno") != null && !r.p("carno").equals(o.carno)
                    && r.p("ordernum") == null)) {
                return err(40002, "没有可取消的订单");
            }
            cancelOrder(o, r.path);
            return ok(info(null));
        };
        on("/ofo/Api/v2/txCar", cancel);
        on("/ofo/Api/repair/auto", cancel);
        on("/ofo/Api/v2/end", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order o = orders.get(r.p("ordernum"));
            if (o == null || !o.phone.equals(r.user.phone)) {
                return err(40002, "订单不存在");
            }
            if (o.status != 10) {
                return err(40003, "订单已结束");
            }
            o.end = System.currentTimeMillis();
            o.endLat = r.d("lat", o.path.get(o.path.size() - 1)[0]);
            o.endLng = r.d("lng", o.path.get(o.path.size() - 1)[1]);
            o.path.add(new double[]{o.endLat, o.endLng});
            int min = minutes(o);
            o.price = priceFor(min);
            o.status = 44;
            Bike b = bike(o.carno);
            if (b != null) {
                b.inUse = false;
                b.lat = o.endLat;
                b.lng = o.endLng;
                b.lastUser = o.phone;
            }
            Packet p = bestPacket(r.user);
            log("order " + o.ordernum + " ended after " + min + " min, price " + o.price);
            JsonObject end = obj("ordernum", o.ordernum, "orderStatus", 44, "total", o.price,
                    "t", (int) ((o.end - o.start) / 1000),
                    "s", round2(distanceM(o.startLat, o.startLng, o.endLat, o.endLng) / 1000),
                    "baseTime", BASE_MINUTES, "baseTimeCost", BASE_COST, "overTime", OVER_MINUTES,
                    "overTimeCost", OVER_COST, "baseDistance", 0f, "baseDistanceCost", 0f,
                    "overDistance", 0f, "overDistanceCost", 0f, "alpha", 1f, "isDiscount", 0,
                    "packetid", p == null ? null : p.id, "pamounts", p == null ? null : p.amount,
                    "opp", p == null ? null : 0, "pricing", pricingJson(o));
            return ok(obj("info", end, "rideFinishUrl", null, "notice", ""));
        });
        on("/ofo/Api/v2/pay", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order o = orders.get(r.p("ordernum"));
            if (o == null || !o.phone.equals(r.user.phone)) {
                return err(40002, "订单不存在");
            }
            if (o.status != 44) {
                return err(40003, o.status == 2 ? "订单已支付" : "行程尚未结束");
            }
            Packet p = null;
            // PayBillPresenter sends packetid 0 when the rider uses no red packet
            if (r.p("packetid") != null && !r.p("packetid").isEmpty() && r.l("packetid", -1) != 0) {
                p = packet(r.user, r.l("packetid", -1));
                if (p == null || p.used || p.deadTime < System.currentTimeMillis()) {
                    return err(40011, "红包不可用");
                }
            }
            float discount = p == null ? 0 : Math.min(p.amount, o.price);
            float due = round2(o.price - discount);
            // isAutoPay 1 (OrderRepository's payWechat): charged by WeChat withholding, a payment
            // service that never pays here; the order stays unpaid
            if ("1".equals(r.p("isAutoPay")) && due > 0) {
                log("order " + o.ordernum + " WeChat withholding of " + due + ": not paid");
                return err(40013, "微信支付未成功，请手动支付");
            }
            if (r.user.balance < due) {
                return err(40012, String.format(Locale.US, "余额不足，需支付 %.2f 元，余额 %.2f 元",
                        due, r.user.balance));
            }
            r.user.balance = round2(r.user.balance - due);
            if (p != null) {
                p.used = true;
            }
            o.packetAmount = discount;
            o.paid = due;
            o.status = 2;
            addLedger(r.user, "骑行 " + o.carno, -due, o.ordernum);
            notice(r.user, "支付成功", String.format(Locale.US, "订单 %s 支付 %.2f 元", o.ordernum, due));
            Integer yap = ridePacketsToShare.remove(r.user.phone);
            // a ride that earned red packets links the share page (url: what friends open, shareurl: the app's page)
            String sharePage = yap == null ? null : "ofo/static/campaign_sharepacket.html";
            log("order " + o.ordernum + " paid " + due + " (packet " + discount + "), balance "
                    + r.user.balance);
            return ok(info(obj("ordernum", o.ordernum, "classify", "balance", "title", "支付成功",
                    "show", String.format(Locale.US, "%.2f", due), "yap", yap == null ? 0 : yap, "cardId", r.p("cardId"),
                    "personalReward", 0, "randomRedPacket", null, "pricing", pricingJson(o),
                    "url", yap == null ? null : baseUrl() + sharePage,
                    "shareurl", yap == null ? null : "/" + sharePage, "purl", yap == null ? null : baseUrl() + "_backend/ad.png",
                    "pdescr", yap == null ? null : yap + " 个红包，分享给好友")));
        });
        on("/ofo/Api/path/upload/now", r -> {
            Order o = orders.get(r.p("ordernum"));
            if (o != null && r.p("path") != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("(-?\\d+\\.\\d+)[, ]+(-?\\d+\\.\\d+)").matcher(r.p("path"));
                while (m.find()) {
                    double a = Double.parseDouble(m.group(1));
                    double b = Double.parseDouble(m.group(2));
                    // latitude is the smaller of the pair in China; keep [lat, lng]
                    o.path.add(Math.abs(a) <= 90 && Math.abs(a) < Math.abs(b) ? new double[]{a, b}
                            : new double[]{b, a});
                }
            }
            return ok(new JsonObject());
        });
        on("/ofo/Api/afterRepairPath", r -> ok(new JsonObject()));
        on("/ofo/Api/journeyPath", r -> {
            Order o = orders.get(r.p("ordernum"));
            JsonArray a = new JsonArray();
            if (o != null) {
                for (double[] pt : o.path) {
                    JsonArray x = new JsonArray();
                    x.add(pt[0]);
                    x.add(pt[1]);
                    a.add(x);
                }
            }
            // UserPathApi/OfoPathApi.getTripPath read {info:[[..]]} (the trip detail's PathApiUtils
            // sends no gsc); OfoOrderApi.getOrderTrace, which nothing calls, read the bare array
            return ok(info(a));
        });
        on("/ofo/Api/v4/orderInfo", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Order o = orders.get(r.p("ordernum"));
            if (o == null || !o.phone.equals(r.user.phone)) {
                return err(40002, "订单不存在");
            }
            int min = minutes(o);
            float m = Math.round(distanceM(o.startLat, o.startLng, o.end > 0 ? o.endLat : o.startLat,
                    o.end > 0 ? o.endLng : o.startLng));
            long seconds = ((o.end > 0 ? o.end : System.currentTimeMillis()) - o.start) / 1000;
            // the trip screens read the ride's time in seconds (costTime, baseTime) and its distance in metres
            return ok(info(obj("carno", o.carno, "createTime", fmt(o.start),
                    "endTime", o.end > 0 ? fmt(o.end) : "", "costTime", seconds, "sCostTime", min + "分钟",
                    "distance", m, "sDistance", round2(m / 1000) + "公里", "totalCost", o.price,
                    "actualCost", o.status == 2 ? o.paid : o.price, "redPacketAmount", o.packetAmount,
                    "redPacketDfoRiscount", o.packetAmount, "redPacketDiscount", o.packetAmount,
                    "baseTime", seconds, "baseTimeCost", BASE_COST, "overTime", OVER_MINUTES,
                    "overTimeCost", OVER_COST, "baseDistance", 0f, "baseDistanceCost", 0f,
                    "overDistance", 0f, "overDistanceCost", 0f, "alpha", 1f, "isTimeOut", false,
                    "isDiscount", false, "source", 0, "cls", 0, "redPacketCls", 0, "endArea", 0,
                    "unlockMethod", 0, "userComment", o.comment == null ? 0 : 1)));
        });
        on("/ofo/Api/path/user/comment", r -> {
            Order o = orders.get(r.p("ordernum"));
            if (o == null) {
                return err(40002, "订单不存在");
            }
            o.comment = r.p("comment");
            return ok(new JsonObject());
        });
        on("/ofo/Api/shareOrder", r -> {
            Order o = orders.get(r.p("ordernum"));
            if (o == null) {
                return err(40002, "订单不存在");
            }
            if (o.shareKey == null) {
                o.shareKey = newToken();
            }
            return ok(obj("key", o.shareKey));
        });
        on("/ofo/Api/activity/app/share", r -> ok(new JsonObject()));
        on("/ofo/Api/activity/sanMian/201708/share", r -> ok(new JsonObject()));

        // ---- wallet / trips lists
        on("/ofo/Api/v3/detail", r -> {
            if (r.user == null) {
                return needLogin();
            }
            // classify "0": the trip list (MeineReiseActivity), newest first, 10 a page
            int page = (int) r.d("page", 1);
            List<String> nums = new ArrayList<String>(r.user.orders);
            Collections.reverse(nums);
            JsonArray a = new JsonArray();
            int from = Math.max(0, (page - 1) * 10);
            for (int i = from; i < nums.size() && i < from + 10; i++) {
                Order o = orders.get(nums.get(i));
                a.add(obj("orderno", i + 1, "ordernum", o.ordernum, "carno", o.carno,
                        "money", o.status == 2 ? o.paid : o.price, "time", fmt(o.start),
                        "repairResult", null, "repairResultDetail", null));
            }
            return ok(info(a));
        });
        // UserApiUtils classify: "0" balance ledger, "1" deposit records, "4" refund records
        on("/ofo/Api/detail", r -> {
            if (r.user == null) {
                return needLogin();
            }
            String classify = r.p("classify") == null ? "0" : r.p("classify");
            List<JsonObject> rows = "1".equals(classify) ? r.user.deposits
                    : "4".equals(classify) ? r.user.refunds : r.user.ledger;
            int page = (int) r.d("page", 1);
            JsonArray a = new JsonArray();
            int from = Math.max(0, (page - 1) * 10);
            for (int i = from; i < rows.size() && i < from + 10; i++) {
                a.add(rows.get(i));
            }
            return ok(info(a));
        });
        on("/ofo/Api/redPacketList", r -> {
            if (r.user == null) {
                return needLogin();
            }
            JsonArray a = new JsonArray();
            long now = System.currentTimeMillis();
            for (Packet p : r.user.packets) {
                a.add(obj("packetid", p.id, "amounts", p.amount, "gettime", fmt(p.getTime),
                        "deadtime", fmt(p.deadTime), "source", p.source, "used", p.used ? 1 : 0,
                        "expired", p.deadTime < now ? 1 : 0, "opp", 0));
            }
            return ok(info(a));
        });
        on("/webpage/wallet", r -> ok(obj("topMenu", new JsonArray(), "menus", new JsonArray(),
                // jumpUrl: the manager icon's link, the route key of the card overview (MyWalletActivity)
                "hotMenu", new JsonArray(), "jumpUrl", "my-wallet", "tips", null)));
        on("/webpage/user", r -> ok(obj("tips", null, "menus", userMenus.deepCopy())));
        on("/ofo/Api/v2/activityList", r -> ok(info(new JsonArray())));
        // /ofo/Api/adoptedDays: FinanceRoutes
        on("/ofo/Api/balanceRefund", r -> {
            if (r.user == null) {
                return needLogin();
            }
            float amount = r.user.balance;
            JsonArray a = new JsonArray();
            if (amount > 0) {
                r.user.balance = 0;
                addLedger(r.user, "余额退款", -amount, null);
                String outTradeNo = tradeNo("RF");
                // so.ofo.labofo.adt.RefundBalance; the same refund is listed by detail classify 4
                a.add(obj("refundRechargeBalance", amount, "outTradeNo", outTradeNo, "refundBalance", amount,
                        "tag", 0, "refundTradeNo", outTradeNo));
                r.user.refunds.add(0, obj("refundRechargeBalance", amount, "outTradeNo", outTradeNo,
                        "refundBalance", amount, "payTradeNo", null, "time", fmt(System.currentTimeMillis()),
                        "status", REFUND_PROCESSING));
                log("balance refund " + r.user.phone + " " + amount + " (" + outTradeNo + ")");
            }
            return ok(obj("info", a, "refundBalanceTotal", amount, "refundRechargeBalanceTotal", amount));
        });
        on("/ofo/Api/withdraw/apply", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (r.user.bond <= 0) {
                return err(40005, "没有可退的押金");
            }
            int bond = r.user.bond;
            long now = System.currentTimeMillis();
            addLedger(r.user, "押金退款", -bond, null);
            r.user.deposits.add(0, obj("descr", "押金退款", "tradeno", tradeNo("WD"),
                    "money", String.format(Locale.US, "%.2f", (float) -bond), "time", fmt(now),
                    "status", REFUND_PROCESSING));
            // the record v5/bondRefundRecord lists: the steps so far of this refund
            JsonArray steps = new JsonArray();
            steps.add(obj("title", "提交退押金申请", "time", fmt(now)));
            steps.add(obj("title", "退款处理中，预计 " + REFUND_DAYS + " 个工作日内到账", "time", fmt(now)));
            r.user.bondRefunds.add(0, obj("money", (float) bond, "descr", "押金退款 " + bond + " 元",
                    "detail", steps));
            r.user.bond = 0;
            log("deposit withdraw " + r.user.phone + " " + bond);
            return ok(new JsonObject());
        });
        on("/ofo/Api/v5/bondRefundRecord", r -> {
            if (r.user == null) {
                return needLogin();
            }
            JsonArray a = new JsonArray();
            for (JsonObject o : r.user.bondRefunds) {
                a.add(o);
            }
            return ok(info(a));
        });
        // Request.Deposit (payment, frcode) -> Response.Deposit {info: PreparePay}. The app's code
        // names no path for it (its legacy request layer, api.Endpoints.DepositEndpoint, is
        // missing): this stand-in serves it here. It opens a deposit trade and answers the
        // WeChat prepay of it; the trade stays unpaid until payDeposit confirms it (a payment
        // stand-in never pays).
        Route deposit = r -> {
            if (r.user == null) {
                return needLogin();
            }
            Integer amount = DEPOSIT_AMOUNTS.get((int) r.d("payment", -1));
            if (amount == null) {
                return err(40002, "不支持的押金类型");
            }
            if (finance.checkCode(r.p("frcode")) != null) {
                return finance.checkCode(r.p("frcode"));
            }
            amount = finance.amount(r.p("frcode"), amount);
            String trade = tradeNo("DP");
            pendingDeposits.put(trade, new Object[]{r.user.phone, amount});
            finance.opened(r.user.phone, trade, r.p("frcode"));
            log("deposit trade " + trade + " opened for " + r.user.phone + ": " + amount + " yuan (unpaid)");
            return ok(info(obj("packagevalue", "Sign=WXPay", "appid", null, "signType", "MD5",
                    "partnerid", null, "prepayid", trade, "paysign", null, "noncestr", newToken(),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000))));
        };
        on("/ofo/Api/deposit", deposit);
        finance.register();   // /ofo/Api/checkFrCode, /ofo/Api/depositByAlipay, /ofo/Api/adoptedDays

        // ---- messages, repair, push
        on("/ofo/Api/notice", r -> {
            JsonArray a = new JsonArray();
            int size = (int) r.d("pageSize", 20);
            int from = Math.max(0, ((int) r.d("page", 1) - 1) * size);
            if (r.user != null) {
                for (int i = from; i < r.user.notices.size() && i < from + size; i++) {
                    a.add(r.user.notices.get(i));
                }
            }
            return ok(obj("message", a, "time", System.currentTimeMillis()));
        });
        repair.register();
        on("/service/ofo.push.v1.pushService/registerPushDevice", r -> {
            pushDevices.add(r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject());
            return ok(new JsonObject());
        });
        on("/app/upload/bluetooth", r -> ok(new JsonObject()));
        on("/ofo/Api/activity/getLastItemTime", r -> {
            long last = r.user == null || r.user.notices.isEmpty() ? 0
                    : r.user.notices.get(0).get("time").getAsLong() / 1000;
            return ok(obj("lastPoliceTime", 0, "lastActivityTime", 0, "lastOfoNoticeTime", (int) last));
        });
        on("/ofo/Api/activity/getHomePage", r -> ok(content().homePage(r.user == null ? null : r.user.notices)));

        // ---- legacy OfoCommonApi paths
        on("/ofo/Api/v2/nearby", r -> {
            double lat = r.d("lat", Double.NaN);
            double lng = r.d("lng", Double.NaN);
            int n = 0;
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                seedAround(lat, lng);
                for (Bike b : bikes) {
                    if (!b.inUse && distanceM(lat, lng, b.lat, b.lng) <= NEARBY_RADIUS_M) {
                        n++;
                    }
                }
            }
            return ok(info(obj("num", n, "alpha", 1f)));
        });
        on("/ofo/Api/nearbyFriend", r -> {
            double lat = r.d("lat", Double.NaN);
            double lng = r.d("lng", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                return err(40002, "缺少位置");
            }
            JsonArray near = new JsonArray();
            for (JsonObject g : gifts) {
                JsonArray at = g.getAsJsonObject("loc").getAsJsonArray("coordinates");
                if (distanceM(lat, lng, at.get(1).getAsDouble(), at.get(0).getAsDouble()) <= r.d("radius", NEARBY_RADIUS_M)) {
                    near.add(g);
                }
            }
            return ok(info(near));
        });
        on("/ofo/Api/updateOrderInfo", r -> orders.containsKey(r.p("orderno")) || orders.containsKey(r.p("ordernum"))
                ? ok(obj("gapTime", 0)) : err(40002, "订单不存在"));
        on("/ofo/Api/zlslock", r -> orders.containsKey(r.p("ordernum")) ? ok(new JsonObject())
                : err(40002, "订单不存在"));

        // ---- youzan mall sign-in: the stand-in issues its own mall token per user
        on("/yz/auth/inittoken", r -> {
            JsonObject t = obj("access_token", newToken(), "cookie_key", "open_cookie", "cookie_value", newToken());
            youzanTokens.put(r.user == null ? "" : r.user.phone, t);
            return ok(t);
        });
        on("/yz/auth/login", r -> {
            if (r.user == null) {
                return needLogin();
            }
            JsonObject t = obj("access_token", newToken(), "cookie_key", "open_cookie", "cookie_value", newToken());
            youzanTokens.put(r.user.phone, t);
            return ok(t);
        });
        on("/yz/auth/logout", r -> {
            youzanTokens.remove(r.user == null ? "" : r.user.phone);
            return ok(obj("access_token", null, "cookie_key", null, "cookie_value", null));
        });
    }
}
