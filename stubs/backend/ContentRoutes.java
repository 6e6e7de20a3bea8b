package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer.Raw;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.User;

import static backend.BackendServer.UTF8;
import static backend.BackendServer.err;
import static backend.BackendServer.fmt;
import static backend.BackendServer.info;
import static backend.BackendServer.log;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, which routes to it and whose lock guards this
 * state too): the content hosts the app reads.
 * <ul>
 * <li>commercial ads: /ads/getAd, /ads/adLog, /ads/track, /ads/overview, /eap/getEnterpriseInfo,
 * /businessCard/getEnterpriseInfo, /rideco/Api/resource/query, /rideco/Api/v2/ads/ (and the old
 * /ofo/Api/v2/ads/), /rideco/Api/v5/blueBar (and /ofo/Api/v5/blueBar). Ads are held per slot
 * (com.zenvevel.pandora.model.commercial.AdDetail shape); their showUrl/clickUrl are log keys that
 * /ads/adLog turns into this server's /ads/track urls, which count shows and clicks.</li>
 * <li>discovery: /ofo/Api/discover (entries and tabs held, paged, with an md5 of the list);
 * Glance: /v1/getChannels, /v1/newsList (channels and news held, paged by score);
 * Kankan: /graphql (the queries and mutations of discovery.query.GraphQLQueryUtils and
 * FeedOperationRepository, read with a small argument parser), gold: /richman/GetConfig and
 * /richman/CoinIncome (sign-in streak and gold per user);
 * game: /angel/v2/download and the zip it names (built here, with its md5), the home's game entry
 * (/webpage/homePage) and its hatch check.</li>
 * <li>web pages the app opens: /ofo/static/*.html, /kankan/gold, news detail pages: small plain
 * HTML pages this server writes itself, some from its state (redeem, refund schedule, credit).</li>
 * </ul>
 * Nothing is held until a test adds it (addAd, addDiscoverEntry, addChannel, addKankanNews ...);
 * lists then come from that state and counts change with calls.
 */
public class ContentRoutes {

    static final String[] AD_SLOTS = {"splash", "mapMarker", "blueBar", "activityBanner",
            "popUp", "exploreBanner", "message"};
    static final String[] RESOURCE_SLOTS = {"splash", "popUp", "ridingVideo", "blueBar", "unlocking"};
    static final double MAP_MARKER_RADIUS_M = 2000;
    static final int KANKAN_PAGE_SIZE = 10;
    static final int KANKAN_TOPIC_CARD_AT = 2;
    /** Kankan gold rules, configuration of the stand-in: bonus per sign-in day of a 7-day cycle,
     * entries to read for a read bonus, the least read time per entry (ms) and the read bonus. */
    static final int[] SIGNIN_BONUS = {10, 20, 30, 40, 50, 60, 100};
    static final int READ_BONUS_ENTRY_COUNT = 5;
    static final int MIN_READ_MS_PER_ENTRY = 5000;
    static final int READ_BONUS = 10;

    /** Titles of the app's web pages (strings url_* and the like): configuration of the stand-in. */
    static final Map<String, String> PAGE_TITLES = new LinkedHashMap<String, String>();

    static {
        String[] pages = {
                "account_security", "账号安全", "bill_detail", "账单详情", "campaign_sharepacket", "分享红包",
                "campaign_sharepacket_icon", "分享红包", "card_package", "卡包", "enterprise_detail", "企业详情",
                "feedback", "意见反馈", "foregift", "押金", "help_help", "帮助", "host_whitelist", "域名白名单",
                "identification", "身份认证", "join_with_bike_brief", "共享单车加入说明", "login_hint", "登录说明",
                "my_credit", "我的信用", "mytrip_repair_report", "报修记录", "new_wallet", "钱包", "oauth", "授权",
                "pay_bill_detail", "支付明细", "privacy", "隐私政策", "prosecute", "举报", "purchase", "购买", "red_package", "红包",
                "red_package_detail", "红包详情", "redeem", "兑换", "refund_balance_success", "退款申请已提交",
                "refund_schedule", "退款进度", "reise_share", "行程分享", "repair_service", "报修服务",
                "scan_carno", "输入车牌号", "scan_carno_lock", "输入车牌号", "stop_add_piles", "停车点",
                "claim_brief", "认领说明", "end_tour_tip", "结束行程须知", "rescue", "救援",
                "stop_rules", "停车规则", "track", "行程轨迹", "yellow_bee", "小黄蜂", "zmxy_author", "芝麻信用授权"};
        for (int i = 0; i + 1 < pages.length; i += 2) {
            PAGE_TITLES.put(pages[i], pages[i + 1]);
        }
    }

    private final BackendServer s;

    // ads
    private final Map<String, List<JsonObject>> ads = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> campaigns = new HashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> adInfoOverrides = new HashMap<String, JsonObject>();
    private final Map<String, int[]> adCounts = new HashMap<String, int[]>();   // adId -> {shows, clicks}
    private final List<JsonObject> adLogs = new ArrayList<JsonObject>();
    private final Map<String, List<JsonObject>> v2Ads = new HashMap<String, List<JsonObject>>();
    private final List<JsonObject> blueBars = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> enterprises = new HashMap<String, JsonObject>(); // phone -> info
    private long nextAdId = 1;
    // discovery
    private final List<JsonObject> discoverContent = new ArrayList<JsonObject>();
    private final List<Long> discoverExpiry = new ArrayList<Long>();          // by index of discoverContent
    private final List<JsonObject> discoverTabs = new ArrayList<JsonObject>();
    // glance
    private final List<JsonObject> channels = new ArrayList<JsonObject>();
    private final List<JsonObject> glanceNews = new ArrayList<JsonObject>();
    private final List<long[]> glanceMeta = new ArrayList<long[]>();   // by index of glanceNews: {channel, added}
    private int nextGlanceId = 1;
    // kankan
    private final List<JsonObject> kankanNews = new ArrayList<JsonObject>();
    private final Map<String, String> kankanTopicOf = new HashMap<String, String>();   // news id -> topic
    private final Map<String, Integer> thumbs = new HashMap<String, Integer>();         // news id -> count
    private final Map<String, Integer> shares = new HashMap<String, Integer>();
    private final Map<String, Set<String>> thumbedBy = new HashMap<String, Set<String>>(); // user -> ids
    private final Map<String, Set<String>> dislikedBy = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();   // user -> topics
    private final Set<String> topicCardHidden = new HashSet<String>();
    private final Map<String, String> topics = new LinkedHashMap<String, String>();       // name -> image
    private final List<JsonObject> kankanReports = new ArrayList<JsonObject>();
    private int nextKankanId = 1;
    // gold
    private final Map<String, Gold> golds = new HashMap<String, Gold>();
    // game
    private String gameVersion;
    private byte[] gameZip;
    private String gameMd5;
    private int gameOnlyWifi;
    private final Set<String> gamePlayers = new HashSet<String>();   // phones that asked the hatch check
    // redeem codes of the redeem page: code -> yuan (one use each)
    private final Map<String, Float> invitationCodes = new HashMap<String, Float>();

    static class Gold {
        int total;
        int streak;
        String lastSignDay;
        Map<String, Integer> txns = new HashMap<String, Integer>();
    }

    ContentRoutes(BackendServer s) {
        this.s = s;
    }

    // ------------------------------------------------------------------ methods for tests

    /**
     * Adds an ad to a slot (AD_SLOTS, RESOURCE_SLOTS or a feed slot): image a plain square served
     * at /_backend/ad.png, expireTime epoch ms (0 = never). Returns the ad id.
     */
    public String addAd(String slot, String title, String targetUrl, long expireTime) {
        return addAd(slot, title, targetUrl, expireTime, 0, 0, 0);
    }

    /** An ad for a feed slot at an absolute list position (DiscoveryPresenter places it there). */
    public String addFeedAd(String slot, String title, String targetUrl, int position) {
        return addAd(slot, title, targetUrl, 0, position, 0, 0);
    }

    /** A map marker ad at a place; getAd answers it to requests whose pinCoord is near. */
    public String addMapMarkerAd(String title, String targetUrl, double lat, double lng) {
        return addAd("mapMarker", title, targetUrl, 0, 0, lat, lng);
    }

    private String addAd(String slot, String title, String targetUrl, long expireTime, int position,
                         double lat, double lng) {
        synchronized (s) {
            String id = "ad" + (nextAdId++);
            list(ads, slot).add(adDetail(id, slot, title, targetUrl, expireTime, position, lat, lng,
                    2));
            adCounts.put(id, new int[2]);
            return id;
        }
    }

    /** A campaign (ResourceInfo.campaigns) of a resource slot, e.g. blueBar text. Returns its id. */
    public String addCampaign(String slot, String text, String targetUrl) {
        synchronized (s) {
            String id = "cp" + (nextAdId++);
            list(campaigns, slot).add(adDetail(id, slot, text, targetUrl, 0, 0, 0, 0, 1));
            adCounts.put(id, new int[2]);
            return id;
        }
    }

    /** Holds a whole AdInfo for a slot, answered as it is; null drops it. */
    public void putAdInfo(String slot, JsonObject adInfo) {
        synchronized (s) {
            if (adInfo == null) {
                adInfoOverrides.remove(slot);
            } else {
                adInfoOverrides.put(slot, adInfo);
            }
        }
    }

    /** {shows, clicks} the tracking urls of an ad received. */
    public int[] adCounts(String adId) {
        synchronized (s) {
            int[] c = adCounts.get(adId);
            return c == null ? null : c.clone();
        }
    }

    public List<JsonObject> adLogs() {
        synchronized (s) {
            return new ArrayList<JsonObject>(adLogs);
        }
    }

    /**
     * A campaign of /rideco/Api/v2/ads/: kind "activity", "drawer" or "splash"; starts/expire
     * epoch ms (0 = no bound). Returns its id.
     */
    public String addActivityCampaign(String kind, String title, String link, long starts, long expire) {
        synchronized (s) {
            String id = "v2-" + (nextAdId++);
            JsonObject o = obj("id", id, "img", s.baseUrl() + "_backend/ad.png", "link", link,
                    "starts", starts, "expire", expire);
            if ("splash".equals(kind)) {
                // shown 3 s, at most 3 times, an hour apart
                o.addProperty("duration", 3000);
                o.addProperty("count", 3);
                o.addProperty("interval", 3600);
            }
            list(v2Ads, kind).add(o);
            return id;
        }
    }

    /** A blue bar message (/rideco/Api/v5/blueBar, /ofo/Api/v5/blueBar); the newest is answered. */
    public String addBlueBar(String text, String action, int type) {
        synchronized (s) {
            String id = "bb" + (nextAdId++);
            blueBars.add(obj("id", id, "text", text, "title", text, "action", action, "type", type,
                    "maintype", type, "icon", "", "orderStatus", 0));
            return id;
        }
    }

    /** Makes the user an enterprise user (EnterpriseInfo). */
    public void setEnterprise(String phone, String eid, String name, String desc) {
        synchronized (s) {
            enterprises.put(phone, obj("isEuser", true, "eid", eid, "name", name, "desc", desc,
                    "bgUrl", s.baseUrl() + "_backend/ad.png", "logo", s.baseUrl() + "_backend/ad.png"));
        }
    }

    /** A discovery entry (DiscoveryContentItem); expireAt epoch ms, 0 = never. */
    public void addDiscoverEntry(String title, String activityUrl, String activityCode, long expireAt) {
        synchronized (s) {
            JsonObject e = obj("picUrl", s.baseUrl() + "_backend/ad.png", "title", title,
                    "startTime", fmt(System.currentTimeMillis()), "isExpired", 0, "activityUrl", activityUrl,
                    "activityCode", activityCode, "event_info", obj("activityCode", activityCode));
            discoverContent.add(e);
            discoverExpiry.add(expireAt);
        }
    }

    /** The message page (/ofo/Api/activity/getHomePage, HomePage) from what is held: the live discovery
     * entries as its banners, the discovery tabs as its operation buttons, and as its focus rows the
     * user's latest notice (ofo notices) and the latest live entry (activities). */
    JsonObject homePage(List<JsonObject> notices) {
        synchronized (s) {
            long now = System.currentTimeMillis();
            JsonArray ads = new JsonArray();
            JsonObject latest = null;
            for (int i = 0; i < discoverContent.size(); i++) {
                long exp = discoverExpiry.get(i);
                if (exp == 0 || exp > now) {
                    JsonObject e = discoverContent.get(i);
                    ads.add(obj("imgUrl", e.get("picUrl").getAsString(), "activityId",
                            e.get("activityCode").getAsString(), "jumpUrl", e.get("activityUrl").getAsString()));
                    latest = e;
                }
            }
            JsonArray operations = new JsonArray();
            for (int i = 0; i < discoverTabs.size(); i++) {
                JsonObject t = discoverTabs.get(i);
                operations.add(obj("NO", String.valueOf(i + 1), "iconUrl", t.get("icon").getAsString(),
                        "title", t.get("title").getAsString(), "jumpUrl", t.get("link").getAsString()));
            }
            JsonArray focus = new JsonArray();
            JsonObject notice = notices == null || notices.isEmpty() ? null : notices.get(0);
            focus.add(notice == null ? obj("content", "", "lastItemTime", "", "lastItemTimeStamp", 0)
                    : obj("content", notice.get("content").getAsString(), "lastItemTime",
                    fmt(notice.get("time").getAsLong()), "lastItemTimeStamp",
                    (int) (notice.get("time").getAsLong() / 1000)));
            focus.add(latest == null ? obj("content", "", "lastItemTime", "", "lastItemTimeStamp", 0)
                    : obj("content", latest.get("title").getAsString(), "lastItemTime",
                    latest.get("startTime").getAsString(), "lastItemTimeStamp", 0));
            return obj("adList", ads, "focusList", focus, "operationList", operations);
        }
    }

    /** A discovery top menu tab (DiscoveryTabListItem). */
    public void addDiscoverTab(String title, String link, String activityCode) {
        synchronized (s) {
            discoverTabs.add(obj("icon", s.baseUrl() + "_backend/ad.png", "color", "#333333", "title", title,
                    "link", link, "activityCode", activityCode, "event_info", obj("activityCode", activityCode)));
        }
    }

    /** A Glance channel (GlanceChannelItem). */
    public void addChannel(int cid, String cname) {
        synchronized (s) {
            channels.add(obj("cid", cid, "cname", cname));
        }
    }

    /**
     * A Glance news item of a channel (GlanceNewsItem): cellStyleType 0 one picture, 1 three,
     * 2 a big one. Newer items score higher. Returns its newsId.
     */
    public int addGlanceNews(int channelId, String title, String sourceName, int cellStyleType, boolean top) {
        synchronized (s) {
            int id = nextGlanceId++;
            int pics = cellStyleType == 1 ? 3 : 1;
            JsonArray thumbs = new JsonArray();
            for (int i = 0; i < pics; i++) {
                thumbs.add(s.baseUrl() + "_backend/ad.png");
            }
            JsonObject n = obj("newsId", id, "title", title, "sourceName", sourceName,
                    "origin_media_name", sourceName, "articleType", 0, "encryptId", "g" + id, "tag", "",
                    "cellStyleType", cellStyleType, "detailUrl", s.baseUrl() + "glance/news/" + id + ".html",
                    "thumbImg", thumbs, "image_count", pics, "isTop", top ? 1 : 0, "timeDesc", "",
                    "score", String.valueOf(id), "uniqueId", "g" + id);
            n.addProperty("_text", title);
            glanceNews.add(n);
            glanceMeta.add(new long[]{channelId, System.currentTimeMillis()});
            return id;
        }
    }

    /** Makes a Glance news item an article of the type (articleType; 0 is plain news). */
    public void setArticleType(int newsId, int articleType) {
        synchronized (s) {
            for (JsonObject n : glanceNews) {
                if (n.get("newsId").getAsInt() == newsId) {
                    n.addProperty("articleType", articleType);
                }
            }
        }
    }

    /** A Kankan topic the feed offers to follow. */
    public void addKankanTopic(String name) {
        synchronized (s) {
            topics.put(name, s.baseUrl() + "_backend/ad.png");
        }
    }

    /**
     * A Kankan feed item (KankanNewsItem): cellStyle one of the supported styles 0-4 (6-8 are ad
     * cells, 9 the topic card, which the server builds itself); topic may be null; pics its
     * number of pictures. Returns its id.
     */
    public String addKankanNews(String title, String text, String source, int cellStyle, String topic, int pics,
                                boolean top) {
        synchronized (s) {
            String id = "kk" + (nextKankanId++);
            JsonArray p = new JsonArray();
            for (int i = 0; i < pics; i++) {
                p.add(obj("is_vedio", false, "url", s.baseUrl() + "_backend/ad.png", "width", 64,
                        "height", 64, "ptype", "png"));
            }
            JsonArray tags = new JsonArray();
            if (topic != null) {
                tags.add(obj("id", topic, "name", topic, "like", false));
                if (!topics.containsKey(topic)) {
                    topics.put(topic, s.baseUrl() + "_backend/ad.png");
                }
                kankanTopicOf.put(id, topic);
            }
            JsonObject n = obj("id", id, "title", title, "text", text, "source", source, "author", source,
                    "label", "", "cell_style", cellStyle, "is_top", top, "publish_time",
                    fmt(System.currentTimeMillis()), "content_type", "news", "h5_type", null,
                    "detail_url", "kankan/news/" + id + ".html", "share_url", "kankan/news/" + id + ".html",
                    "is_video", false, "pics", p, "tags", tags, "ad", null, "topic_list", null);
            kankanNews.add(n);
            return id;
        }
    }

    /** How often a Kankan feed item was reported shared (graphql op "share"). */
    public int shareCount(String newsId) {
        synchronized (s) {
            Integer n = shares.get(newsId);
            return n == null ? 0 : n;
        }
    }

    /** Whether the user hid the feed's topic card (graphql mutation hide_topic). */
    public boolean topicCardHidden(String phone) {
        synchronized (s) {
            return topicCardHidden.contains(phone);
        }
    }

    /** The Kankan gold the user holds (0 when none). */
    public int gold(String phone) {
        synchronized (s) {
            Gold g = golds.get(phone);
            return g == null ? 0 : g.total;
        }
    }

    /** Publishes a game package: a zip holding indexHtml as index.html. */
    public void publishGame(String version, String indexHtml, boolean onlyWifi) {
        synchronized (s) {
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bo);
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(indexHtml.getBytes(UTF8));
                zip.closeEntry();
                zip.close();
                gameZip = bo.toByteArray();
                gameMd5 = md5(gameZip);
                gameVersion = version;
                gameOnlyWifi = onlyWifi ? 1 : 0;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A code the redeem page takes once, giving the user a red packet of yuan. */
    public void addInvitationCode(String code, float yuan) {
        synchronized (s) {
            invitationCodes.put(code, yuan);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static <T> List<T> list(Map<String, List<T>> m, String key) {
        List<T> l = m.get(key);
        if (l == null) {
            l = new ArrayList<T>();
            m.put(key, l);
        }
        return l;
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format(Locale.US, "%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server as the app reached it (the Host header), for absolute urls in replies. */
    private String hostBase(Req r) {
        String host = r.headers.get("host");
        return host == null || host.isEmpty() ? s.baseUrl() : "http://" + host + "/";
    }

    private JsonObject adDetail(String id, String slot, String title, String targetUrl, long expireTime,
                                int position, double lat, double lng, int resourceType) {
        JsonObject image = obj("url", s.baseUrl() + "_backend/ad.png", "width", 64, "height", 64);
        return obj("adSource", "backend-stand-in", "adId", id, "slotId", slot, "title", title, "text", title,
                "entryText", title, "image", image, "logo", image, "targetUrl", targetUrl,
                "showUrl", id + ":show", "clickUrl", id + ":click", "startTime", System.currentTimeMillis(),
                "expireTime", expireTime, "displayType", "", "showDuration", 3000, "showInterval", 0,
                "priority", 1, "adType", 0, "textType", 0, "position", position, "resourceType", resourceType,
                "latitude", lat, "longitude", lng, "toOtherApps", false, "isAllowWebViewLoadDeeplink", false,
                "isCopy2Cp", false, "requestId", null);
    }

    private boolean live(JsonObject ad) {
        long exp = ad.get("expireTime").getAsLong();
        return exp == 0 || exp > System.currentTimeMillis();
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> l = new ArrayList<String>();
        if (o != null && o.has(name) && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                if (e.isJsonPrimitive()) {
                    l.add(e.getAsString());
                }
            }
        }
        return l;
    }

    private static JsonObject child(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }

    private static double num(JsonObject o, String name, double def) {
        try {
            return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    private JsonArray adsFor(String slot, JsonObject body) {
        JsonArray a = new JsonArray();
        JsonObject feed = child(body, "feed");
        JsonObject pin = child(body, "pinCoord");
        for (JsonObject ad : list(ads, slot)) {
            if (!live(ad)) {
                continue;
            }
            if (feed != null) {
                int pos = ad.get("position").getAsInt();
                int start = (int) num(feed, "startIndex", 0);
                int size = (int) num(feed, "pageSize", 10);
                if (pos > 0 ? pos <= start || pos > start + size : num(feed, "pageNum", 1) > 1) {
                    continue;
                }
            }
            if (pin != null && (ad.get("latitude").getAsDouble() != 0 || ad.get("longitude").getAsDouble() != 0)
                    && BackendServer.distanceM(num(pin, "latitude", 0), num(pin, "longitude", 0),
                    ad.get("latitude").getAsDouble(), ad.get("longitude").getAsDouble()) > MAP_MARKER_RADIUS_M) {
                continue;
            }
            JsonObject copy = ad.deepCopy();
            copy.add("requestId", body != null && body.has("requestId") ? body.get("requestId") : JsonNull.INSTANCE);
            a.add(copy);
        }
        return a;
    }

    private JsonObject findAd(String id) {
        for (Map<String, List<JsonObject>> m : java.util.Arrays.asList(ads, campaigns)) {
            for (List<JsonObject> l : m.values()) {
                for (JsonObject ad : l) {
                    if (ad.get("adId").getAsString().equals(id)) {
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject body(Req r) {
        return r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
    }

    /** The user a request stands for: by token, else by the cid the body names. */
    private User user(Req r, String cid) {
        if (r.user != null) {
            return r.user;
        }
        if (cid != null) {
            for (User u : s.users.values()) {
                if (cid.equals(u.cid)) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String key(User u) {
        return u == null ? "" : u.phone;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()
                - 24L * 3600 * 1000));
    }

    // ------------------------------------------------------------------ routes

    void register() {
        registerAds();
        registerDiscovery();
        registerKankan();
        registerGold();
        registerGame();
    }

    private void registerAds() {
        BackendServer.Route getAd = r -> {
            JsonObject b = body(r);
            List<String> slots = strings(b, "adslotIds");
            if (r.p("slot") != null) {
                slots.add(r.p("slot"));
            }
            JsonElement requestId = b.has("requestId") ? b.get("requestId") : JsonNull.INSTANCE;
            JsonObject o = new JsonObject();
            o.add("requestId", requestId);
            for (String slot : AD_SLOTS) {
                if (!slots.contains(slot)) {
                    o.add(slot, JsonNull.INSTANCE);
                } else if (adInfoOverrides.containsKey(slot)) {
                    o.add(slot, adInfoOverrides.get(slot));
                } else {
                    JsonArray xslot = new JsonArray();
                    xslot.add(slot);
                    o.add(slot, obj("requestId", requestId, "showInterval", 0, "priority", 1,
                            "ads", adsFor(slot, b), "xslot", xslot));
                }
            }
            return ok(o);
        };
        s.on("/ads/getAd", getAd);
        // logInfo is the ad's showUrl/clickUrl ("<adId>:show"); the reply names the tracking url
        // of that event on this server, which the app then fetches
        s.on("/ads/adLog", r -> {
            JsonObject b = body(r);
            adLogs.add(b);
            JsonArray urls = new JsonArray();
            String logInfo = b.has("logInfo") && b.get("logInfo").isJsonPrimitive() ? b.get("logInfo").getAsString() : "";
            int colon = logInfo.lastIndexOf(':');
            if (colon > 0 && findAd(logInfo.substring(0, colon)) != null) {
                urls.add(hostBase(r) + "ads/track?adId=" + logInfo.substring(0, colon) + "&event="
                        + logInfo.substring(colon + 1));
            }
            return ok(obj("urls", urls, "trackingArguments", new JsonObject(), "method", 0,
                    "lingerTime", 0, "openUrl", null));
        });
        s.on("/ads/overview", r -> {
            JsonArray badges = new JsonArray();
            if (strings(body(r), "actions").contains("getPageTabBadge")) {
                for (String slot : AD_SLOTS) {
                    int n = 0;
                    for (JsonObject ad : list(ads, slot)) {
                        if (live(ad)) {
                            n++;
                        }
                    }
                    if (n > 0) {
                        badges.add(obj("pageName", slot, "adNum", n));
                    }
                }
            }
            return ok(obj("pageTabBadges", badges));
        });
        BackendServer.Route enterprise = r -> {
            if (r.user == null) {
                return needLogin();
            }
            JsonObject e = enterprises.get(r.user.phone);
            JsonObject o = e == null ? obj("isEuser", false) : e.deepCopy();
            o.addProperty("uid", r.user.cid);
            return ok(o);
        };
        s.on("/eap/getEnterpriseInfo", enterprise);
        s.on("/businessCard/getEnterpriseInfo", enterprise);
        s.on("/rideco/Api/resource/query", r -> {
            JsonObject b = body(r);
            List<String> slots = strings(b, "adslotIds");
            JsonObject o = new JsonObject();
            for (String slot : RESOURCE_SLOTS) {
                if (!slots.contains(slot)) {
                    o.add(slot, JsonNull.INSTANCE);
                    continue;
                }
                JsonArray cps = new JsonArray();
                for (JsonObject c : list(campaigns, slot)) {
                    cps.add(c);
                }
                o.add(slot, obj("ads", adsFor(slot, b), "campaigns", cps));
            }
            return ok(o);
        });
        BackendServer.Route v2ads = r -> {
            long now = System.currentTimeMillis();
            JsonObject o = new JsonObject();
            for (String kind : new String[]{"activity", "drawer", "splash"}) {
                JsonArray a = new JsonArray();
                for (JsonObject c : list(v2Ads, kind)) {
                    long starts = c.get("starts").getAsLong();
                    long expire = c.get("expire").getAsLong();
                    if ((starts == 0 || starts <= now) && (expire == 0 || now < expire)) {
                        a.add(c);
                    }
                }
                o.add(kind, a);
            }
            return ok(info(o));
        };
        s.on("/rideco/Api/v2/ads", v2ads);
        s.on("/ofo/Api/v2/ads", v2ads);
        // one reply for both readers: commercial BlueBar {id, text, action, type, maintype} and
        // labofo JourneyBlueBar {id, title, icon, action, orderStatus}; {} when none is held
        BackendServer.Route blueBar = r -> ok(blueBars.isEmpty() ? new JsonObject()
                : blueBars.get(blueBars.size() - 1));
        s.on("/rideco/Api/v5/blueBar", blueBar);
        s.on("/ofo/Api/v5/blueBar", blueBar);
    }

    private void registerDiscovery() {
        s.on("/ofo/Api/discover", r -> {
            long now = System.currentTimeMillis();
            JsonArray all = new JsonArray();
            for (int i = 0; i < discoverContent.size(); i++) {
                JsonObject e = discoverContent.get(i);
                long exp = discoverExpiry.get(i);
                e.addProperty("isExpired", exp != 0 && exp <= now ? 1 : 0);
                all.add(e);
            }
            JsonArray tabs = new JsonArray();
            for (JsonObject t : discoverTabs) {
                tabs.add(t);
            }
            int size = Math.max(1, (int) r.d("pageSize", 10));
            int from = Math.max(0, ((int) r.d("page", 1) - 1) * size);
            String after = r.p("activityCode");
            if (after != null && !after.isEmpty()) {
                // the app pages on from the last entry it holds
                for (int i = 0; i < all.size(); i++) {
                    if (after.equals(all.get(i).getAsJsonObject().get("activityCode").getAsString())) {
                        from = i + 1;
                    }
                }
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                page.add(all.get(i));
            }
            String md5 = md5((all.toString() + tabs.toString()).getBytes(UTF8));
            return ok(obj("time", now, "md5", md5, "tabList", tabs, "content", page));
        });
        s.on("/v1/getChannels", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : channels) {
                a.add(c);
            }
            return ok(obj("channels", a));
        });
        // newest first by score; minScore "0" or "" is the first page, else the page below it
        s.on("/v1/newsList", r -> {
            int channel = (int) r.d("channelId", -1);
            int size = Math.max(1, (int) r.d("pageSize", 20));
            String min = r.p("minScore");
            long below = min == null || min.isEmpty() || "0".equals(min) ? Long.MAX_VALUE : (long) r.d("minScore", 0);
            List<JsonObject> mine = new ArrayList<JsonObject>();
            Map<String, Long> added = new HashMap<String, Long>();
            for (int i = 0; i < glanceNews.size(); i++) {
                if (glanceMeta.get(i)[0] == channel) {
                    mine.add(glanceNews.get(i));
                    added.put(glanceNews.get(i).get("uniqueId").getAsString(), glanceMeta.get(i)[1]);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
            JsonArray page = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject n : mine) {
                if (n.get("score").getAsLong() < below && page.size() < size) {
                    JsonObject c = n.deepCopy();
                    c.remove("_text");
                    long min0 = (now - added.get(c.get("uniqueId").getAsString())) / 60000;
                    c.addProperty("timeDesc", min0 < 1 ? "刚刚" : min0 < 60 ? min0 + "分钟前" : (min0 / 60) + "小时前");
                    page.add(c);
                }
            }
            return ok(obj("totalPage", (mine.size() + size - 1) / size, "newsList", page));
        });
    }

    // ---- kankan (graphql)

    /** The arguments of the first field of a query: name -> raw value (quoted strings unquoted). */
    static Map<String, Object> graphqlArgs(String q, int from) {
        Map<String, Object> args = new LinkedHashMap<String, Object>();
        int open = q.indexOf('(', from);
        int brace = q.indexOf('{', from);
        if (open < 0 || (brace >= 0 && brace < open)) {
            return args;
        }
        int i = open + 1;
        while (i < q.length() && q.charAt(i) != ')') {
            char c = q.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {
                i++;
                continue;
            }
            int colon = q.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            String name = q.substring(i, colon).trim();
            i = colon + 1;
            while (i < q.length() && Character.isWhitespace(q.charAt(i))) {
                i++;
            }
            if (i >= q.length()) {
                break;
            }
            if (q.charAt(i) == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < q.length() && q.charAt(i) != '"') {
                    char d = q.charAt(i);
                    if (d == '\\' && i + 1 < q.length()) {
                        char e = q.charAt(++i);
                        sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
                    } else {
                        sb.append(d);
                    }
                    i++;
                }
                i++;
                args.put(name, sb.toString());
            } else if (q.charAt(i) == '[') {
                List<String> items = new ArrayList<String>();
                i++;
                while (i < q.length() && q.charAt(i) != ']') {
                    if (q.charAt(i) == '"') {
                        StringBuilder sb = new StringBuilder();
                        i++;
                        while (i < q.length() && q.charAt(i) != '"') {
                            if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                                i++;
                            }
                            sb.append(q.charAt(i++));
                        }
                        items.add(sb.toString());
                        i++;
                    } else if (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_') {
                        int st = i;
                        while (i < q.length() && (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_')) {
                            i++;
                        }
                        items.add(q.substring(st, i));
                    } else {
                        i++;
                    }
                }
                i++;
                args.put(name, items);
            } else {
                int st = i;
                while (i < q.length() && q.charAt(i) != ',' && q.charAt(i) != ')'
                        && !Character.isWhitespace(q.charAt(i))) {
                    i++;
                }
                args.put(name, q.substring(st, i));
            }
        }
        return args;
    }

    private static String arg(Map<String, Object> a, String name) {
        Object v = a.get(name);
        return v instanceof String ? (String) v : null;
    }

    private static int intArg(Map<String, Object> a, String name, int def) {
        try {
            return Integer.parseInt(arg(a, name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private Set<String> set(Map<String, Set<String>> m, String key) {
        Set<String> v = m.get(key);
        if (v == null) {
            v = new HashSet<String>();
            m.put(key, v);
        }
        return v;
    }

    /** A feed item as this user sees it (thumbs, shares, followed tags, absolute urls). */
    private JsonObject kankanItem(JsonObject n, String user, String base) {
        JsonObject c = n.deepCopy();
        String id = c.get("id").getAsString();
        c.addProperty("thumbs_num", thumbs.containsKey(id) ? thumbs.get(id) : 0);
        c.addProperty("share_num", shares.containsKey(id) ? shares.get(id) : 0);
        c.addProperty("is_thumbs_up", set(thumbedBy, user).contains(id));
        c.addProperty("detail_url", base + n.get("detail_url").getAsString());
        c.addProperty("share_url", base + n.get("share_url").getAsString());
        for (JsonElement t : c.getAsJsonArray("tags")) {
            t.getAsJsonObject().addProperty("like", set(follows, user).contains(t.getAsJsonObject()
                    .get("name").getAsString()));
        }
        return c;
    }

    private int followers(String topic) {
        int n = 0;
        for (Set<String> f : follows.values()) {
            if (f.contains(topic)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject topicJson(String name, String user) {
        return obj("admin_topic", name, "raw_topic", name, "topic_image", topics.get(name),
                "like", set(follows, user).contains(name), "like_count", followers(name));
    }

    private List<JsonObject> visibleNews(String user, String topic) {
        List<JsonObject> top = new ArrayList<JsonObject>();
        List<JsonObject> rest = new ArrayList<JsonObject>();
        for (int i = kankanNews.size() - 1; i >= 0; i--) {
            JsonObject n = kankanNews.get(i);
            String id = n.get("id").getAsString();
            if (set(dislikedBy, user).contains(id) || topic != null && !topic.equals(kankanTopicOf.get(id))) {
                continue;
            }
            (n.get("is_top").getAsBoolean() ? top : rest).add(n);
        }
        top.addAll(rest);
        return top;
    }

    private JsonArray page(List<JsonObject> items, int pageIndex, String user, String base) {
        JsonArray a = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * KANKAN_PAGE_SIZE);
        for (int i = from; i < items.size() && i < from + KANKAN_PAGE_SIZE; i++) {
            a.add(kankanItem(items.get(i), user, base));
        }
        return a;
    }

    private Reply graphql(Req r) {
        String q = r.p("query") == null ? "" : r.p("query").trim();
        boolean mutation = q.startsWith("mutation");
        Matcher m = Pattern.compile("\\{\\s*([A-Za-z_][A-Za-z0-9_]*)").matcher(q);
        if (!m.find()) {
            return err(400, "graphql: no field");
        }
        String field = m.group(1);
        Map<String, Object> a = graphqlArgs(q, m.end());
        String user = key(r.user);
        String base = hostBase(r);
        if (!mutation) {
            if ("kankan_list".equals(field)) {
                int pageIndex = intArg(a, "page_index", 1);
                List<JsonObject> items = visibleNews(user, null);
                JsonArray list = page(items, pageIndex, user, base);
                if (pageIndex <= 1 && !topics.isEmpty() && !topicCardHidden.contains(user)) {
                    JsonArray ts = new JsonArray();
                    for (String t : topics.keySet()) {
                        ts.add(topicJson(t, user));
                    }
                    JsonObject card = obj("id", "topics", "cell_style", 9, "title", "每日话题", "source", "",
                            "tags", new JsonArray(), "pics", new JsonArray(), "is_top", false,
                            "topic_list", obj("title", "每日话题", "hidden_notice", true, "topics", ts));
                    JsonArray withCard = new JsonArray();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == KANKAN_TOPIC_CARD_AT) {
                            withCard.add(card);
                        }
                        withCard.add(list.get(i));
                    }
                    if (list.size() <= KANKAN_TOPIC_CARD_AT) {
                        withCard.add(card);
                    }
                    list = withCard;
                }
                String msg = list.size() == 0 ? "暂无新内容" : "为你推荐了 " + list.size() + " 条内容";
                return ok(obj("kankan_list", obj("count", list.size(), "top_msg", msg, "news_list", list)));
            }
            if ("topic_kankan_list".equals(field)) {
                String topic = arg(a, "topic");
                if (topic == null || !topics.containsKey(topic)) {
                    return err(40002, "话题不存在");
                }
                JsonArray list = page(visibleNews(user, topic), intArg(a, "page_index", 1), user, base);
                JsonObject t = topicJson(topic, user);
                return ok(obj("topic_kankan_list", obj("topic", obj("topic_image", t.get("topic_image"),
                        "raw_topic", topic, "like", t.get("like"), "like_count", t.get("like_count")),
                        "news", obj("top_msg", "", "count", list.size(), "news_list", list))));
            }
            if ("news_detail".equals(field)) {
                String id = arg(a, "id");
                JsonObject item = null;
                for (JsonObject n : kankanNews) {
                    if (n.get("id").getAsString().equals(id)) {
                        item = n;
                    }
                }
                if (item == null) {
                    return err(40002, "内容不存在");
                }
                // recommended: the newest others, those of the same topic first
                JsonArray rec = new JsonArray();
                String topic = kankanTopicOf.get(id);
                List<JsonObject> all = visibleNews(user, null);
                for (int pass = 0; pass < 2; pass++) {
                    for (JsonObject n : all) {
                        String nid = n.get("id").getAsString();
                        boolean same = topic != null && topic.equals(kankanTopicOf.get(nid));
                        if (!nid.equals(id) && same == (pass == 0) && rec.size() < 5) {
                            rec.add(kankanItem(n, user, base));
                        }
                    }
                }
                return ok(obj("news_detail", obj("summary", kankanItem(item, user, base), "recommend", rec)));
            }
        } else {
            boolean done;
            if ("hide_topic".equals(field)) {
                done = topicCardHidden.add(user) || true;
            } else if ("follow_topic_list".equals(field)) {
                Object list = a.get("topic_list");
                done = false;
                if (list instanceof List) {
                    for (Object t : (List<?>) list) {
                        if (topics.containsKey(String.valueOf(t))) {
                            set(follows, user).add(String.valueOf(t));
                            done = true;
                        }
                    }
                }
            } else if ("follow_subtopic".equals(field)) {
                String t = arg(a, "topic");
                done = t != null && topics.containsKey(t) && (set(follows, user).add(t) || true);
            } else if ("unfollow_subtopic".equals(field)) {
                done = set(follows, user).remove(arg(a, "topic"));
            } else if ("op".equals(field)) {
                String type = arg(a, "type");
                String id = arg(a, "id");
                boolean known = false;
                for (JsonObject n : kankanNews) {
                    known |= n.get("id").getAsString().equals(id);
                }
                if (!known) {
                    return err(40002, "内容不存在");
                }
                Set<String> mine = set(thumbedBy, user);
                if ("thumbs_up".equals(type)) {
                    done = mine.add(id);
                    if (done) {
                        thumbs.put(id, (thumbs.containsKey(id) ? thumbs.get(id) : 0) + 1);
                    }
                } else if ("cancel_thumbs_up".equals(type)) {
                    done = mine.remove(id);
                    if (done) {
                        thumbs.put(id, Math.max(0, thumbs.get(id) - 1));
                    }
                } else if ("share".equals(type)) {
                    shares.put(id, (shares.containsKey(id) ? shares.get(id) : 0) + 1);
                    done = true;
                } else if ("dislike".equals(type)) {
                    done = set(dislikedBy, user).add(id);
                } else if ("report".equals(type)) {
                    kankanReports.add(obj("id", id, "user", user, "report_type", arg(a, "report_type")));
                    done = true;
                } else {
                    return err(400, "graphql: unknown op type " + type);
                }
            } else {
                s.unservedCall("/graphql mutation " + field);
                return err(404, "not served by the backend stand-in: graphql mutation " + field);
            }
            log("graphql " + field + " " + a + " -> " + done);
            JsonObject o = obj("op", done);
            o.addProperty(field, done);
            return ok(o);
        }
        s.unservedCall("/graphql " + field);
        return err(404, "not served by the backend stand-in: graphql " + field);
    }

    private void registerKankan() {
        s.on("/graphql", this::graphql);
    }

    // ---- kankan gold

    /** The user's gold record with its sign-in streak brought up to today. */
    private Gold goldOf(String user) {
        Gold g = golds.get(user);
        if (g == null) {
            g = new Gold();
            golds.put(user, g);
        }
        String today = today();
        if (g.lastSignDay != null && !g.lastSignDay.equals(today)
                && (!g.lastSignDay.equals(yesterday()) || g.streak >= SIGNIN_BONUS.length)) {
            g.streak = 0;   // a day missed, or a 7-day cycle done: a new cycle
        }
        return g;
    }

    private void registerGold() {
        s.on("/richman/GetConfig", r -> {
            JsonObject b = body(r);
            User u = user(r, b.has("cid") && !b.get("cid").isJsonNull() ? b.get("cid").getAsString() : null);
            if (u == null) {
                return needLogin();
            }
            Gold g = goldOf(key(u));
            JsonArray bonus = new JsonArray();
            for (int x : SIGNIN_BONUS) {
                bonus.add(x);
            }
            return ok(obj("requestId", b.get("requestId"), "hadSignedDays", g.streak, "signinBonus", bonus,
                    "signinPopup", !today().equals(g.lastSignDay), "readBonusEntryCount", READ_BONUS_ENTRY_COUNT,
                    "minValidReadTimePerEntry", MIN_READ_MS_PER_ENTRY));
        });
        s.on("/richman/CoinIncome", r -> {
            JsonObject b = body(r);
            User u = user(r, b.has("cid") && !b.get("cid").isJsonNull() ? b.get("cid").getAsString() : null);
            if (u == null) {
                return needLogin();
            }
            Gold g = goldOf(key(u));
            String txn = b.has("txnId") && !b.get("txnId").isJsonNull() ? b.get("txnId").getAsString() : null;
            if (txn != null && g.txns.containsKey(txn)) {
                return ok(obj("income", String.valueOf(g.txns.get(txn))));   // a repeated transaction
            }
            String type = b.has("type") && !b.get("type").isJsonNull() ? b.get("type").getAsString() : "";
            int income;
            if ("signin".equals(type)) {
                if (today().equals(g.lastSignDay)) {
                    return err(40003, "今天已经签到过了");
                }
                int day = (int) num(child(b, "signinDetail"), "day", g.streak + 1);
                if (day != g.streak + 1) {
                    return err(40002, "签到天数不符");
                }
                income = SIGNIN_BONUS[day - 1];
                g.streak = day;
                g.lastSignDay = today();
            } else if ("read".equals(type)) {
                JsonObject rd = child(b, "readDetail");
                int count = (int) num(rd, "count", 0);
                long seconds = (long) num(rd, "time", 0);
                if (count < 1 || seconds * 1000 < MIN_READ_MS_PER_ENTRY) {
                    return err(40002, "阅读时间不足");
                }
                income = READ_BONUS;
            } else {
                return err(40002, "未知的金币类型 " + type);
            }
            g.total += income;
            if (txn != null) {
                g.txns.put(txn, income);
            }
            log("gold " + u.phone + " +" + income + " (" + type + ") -> " + g.total);
            return ok(obj("income", String.valueOf(income)));
        });
    }

    private void registerGame() {
        s.on("/angel/v2/download", r -> {
            if (gameZip == null) {
                publishGame("1", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏</title></head>"
                        + "<body><h1>小游戏</h1><p>backend stand-in game package 1</p></body></html>", false);
            }
            return ok(obj("downURL", hostBase(r) + "angel/game/" + gameVersion + ".zip", "game_version", gameVersion,
                    "onlyWifi", gameOnlyWifi, "md5", gameMd5));
        });
        // the home's resource icons: the angel-egg game entry, whose package is served above
        s.on("/webpage/homePage", r -> {
            JsonArray items = new JsonArray();
            items.add(obj("id", "angelegg", "jumpUrl", "game-home", "icon", s.baseUrl() + "_backend/ad.png", "tag", "game"));
            return ok(obj("items", items));
        });
        // a signed-in user's egg has hatched; the first ask is the user's first entry to the game
        s.on("/ofo/Api/angel/isHatchAndFirstLogin", r -> r.user == null ? needLogin()
                : ok(obj("is_hatch", 1, "is_first_login", gamePlayers.add(r.user.phone) ? 1 : 0)));
    }

    // ------------------------------------------------------------------ raw replies

    private static Raw html(int status, String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
        return new Raw(status, "text/html; charset=utf-8", page.getBytes(UTF8));
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static byte[] png(int rgb, int w, int h) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bo);
            return bo.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replies that are not the JSON envelope, or null for the JSON routes. Called under the lock. */
    Raw raw(Req r) {
        String p = r.path;
        if (p.equals("/ads/track")) {
            int[] c = adCounts.get(r.p("adId"));
            if (c == null) {
                return new Raw(404, "text/plain", "unknown ad".getBytes(UTF8));
            }
            c["click".equals(r.p("event")) ? 1 : 0]++;
            return new Raw(200, "text/plain", "ok".getBytes(UTF8));
        }
        if (p.startsWith("/angel/game/") && p.endsWith(".zip")) {
            if (gameZip == null || !p.equals("/angel/game/" + gameVersion + ".zip")) {
                return new Raw(404, "text/plain", "no such game package".getBytes(UTF8));
            }
            return new Raw(200, "application/zip", gameZip);
        }
        if (p.startsWith("/kankan/news/") && p.endsWith(".html")) {
            String id = p.substring("/kankan/news/".length(), p.length() - 5);
            for (JsonObject n : kankanNews) {
                if (n.get("id").getAsString().equals(id)) {
                    return html(200, n.get("title").getAsString(), "<p>" + esc(n.get("source").getAsString())
                            + " " + esc(n.get("publish_time").getAsString()) + "</p><p>"
                            + esc(n.get("text").getAsString()) + "</p>");
                }
            }
            return html(404, "内容不存在", "");
        }
        if (p.startsWith("/glance/news/") && p.endsWith(".html")) {
            String id = p.substring("/glance/news/".length(), p.length() - 5);
            for (JsonObject n : glanceNews) {
                if (n.get("newsId").getAsString().equals(id)) {
                    return html(200, n.get("title").getAsString(), "<p>" + esc(n.get("sourceName").getAsString())
                            + "</p><p>" + esc(n.get("_text").getAsString()) + "</p>");
                }
            }
            return html(404, "内容不存在", "");
        }
        if (p.equals("/kankan/gold")) {
            User u = r.user;
            return html(200, "我的金币", u == null ? "<p>登录后查看金币</p>"
                    : "<p id=\"gold\">" + gold(u.phone) + "</p><p>连续签到 " + goldOf(u.phone).streak + " 天</p>");
        }
        if (p.equals("/ofo/static/login_bg.png")) {
            return new Raw(200, "image/png", png(0xFFD400, 360, 640));
        }
        if (p.startsWith("/ofo/static/")) {
            String name = p.substring("/ofo/static/".length());
            if (name.endsWith(".html")) {
                name = name.substring(0, name.length() - 5);
            }
            String title = PAGE_TITLES.get(name);
            if (title == null) {
                s.unservedCall(p);
                return html(404, "页面不存在", "<p>" + esc(p) + "</p>");
            }
            return staticPage(r, name, title);
        }
        return null;
    }

    private Raw staticPage(Req r, String name, String title) {
        User u = r.user;
        if ("redeem".equals(name)) {
            String code = r.p("invitationCode");
            String form = "<form method=\"get\"><input name=\"invitationCode\" placeholder=\"兑换码\">"
                    + (r.token != null ? "<input type=\"hidden\" name=\"token\" value=\"" + esc(r.token) + "\">" : "")
                    + "<button type=\"submit\">兑换</button></form>";
            if (code == null || code.isEmpty()) {
                return html(200, title, form);
            }
            if (u == null) {
                return html(200, title, "<p id=\"result\">请先登录</p>" + form);
            }
            Float yuan = invitationCodes.remove(code.trim());
            if (yuan == null) {
                return html(200, title, "<p id=\"result\">兑换码无效或已使用</p>" + form);
            }
            s.givePacket(u, yuan, 30, 3);
            s.notice(u, "兑换成功", "兑换码 " + code + " 兑换红包 " + yuan + " 元");
            log("redeem " + code + " by " + u.phone + ": packet " + yuan);
            return html(200, title, "<p id=\"result\">兑换成功，获得 " + yuan + " 元红包</p>");
        }
        if ("refund_schedule".equals(name) || "refund_balance_success".equals(name)) {
            String trade = r.p("outTradeNo");
            StringBuilder sb = new StringBuilder();
            for (User x : s.users.values()) {
                for (JsonObject o : x.refunds) {
                    if ((trade != null && !trade.isEmpty()) ? trade.equals(o.get("outTradeNo").getAsString())
                            : x == u) {
                        sb.append("<p>").append(esc(o.get("outTradeNo").getAsString())).append(" ")
                                .append(o.get("refundBalance").getAsString()).append(" 元 ")
                                .append(o.get("status").getAsInt() == BackendServer.REFUND_DONE ? "已到账" : "处理中")
                                .append(" ").append(esc(o.get("time").getAsString())).append("</p>");
                    }
                }
            }
            return html(200, title, sb.length() == 0 ? "<p>没有退款记录</p>" : sb.toString());
        }
        if (u != null && "my_credit".equals(name)) {
            return html(200, title, "<p id=\"credit\">" + u.credit + "</p>");
        }
        if (u != null && ("identification".equals(name) || "foregift".equals(name))) {
            return html(200, title, "<p>认证状态：" + (u.oauth == 1 ? "已认证" : "未认证") + "</p><p>押金："
                    + (u.bond > 0 ? u.bond + " 元" : "未交") + "</p>");
        }
        if (u != null && ("red_package".equals(name) || "red_package_detail".equals(name))) {
            StringBuilder sb = new StringBuilder();
            for (BackendServer.Packet pk : u.packets) {
                sb.append("<p>").append(pk.amount).append(" 元 ").append(pk.used ? "已使用" : "可用").append(" 至 ")
                        .append(esc(fmt(pk.deadTime))).append("</p>");
            }
            return html(200, title, sb.length() == 0 ? "<p>暂无红包</p>" : sb.toString());
        }
        return html(200, title, "<p>" + esc(title) + "</p>");
    }
}
