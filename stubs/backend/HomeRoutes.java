package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;

import static backend.BackendServer.UTF8;
import static backend.BackendServer.err;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): what the
 * home screen asks for besides the map.
 * <ul>
 * <li>/webpage/newmsg/state: the bottom tabs' red dots. The app posts, per tab, the entries it has
 * read ("newMsgData": [{tab, data: [{id, time}]}]); an entry of the user tab's menu (webpage/user)
 * that has news newer than its read time (postMenuNews) counts as unread. The wallet tab's menu
 * holds no entries here, so it never has any.</li>
 * <li>/api/v3/firstPageMsg: the open-screen notice, the newest one posted (addOpenScreenNotice);
 * none gives an empty notice, which the app hides.</li>
 * <li>/ofo/Api/activity/energyBar/energyBarEntrance: whether the energy hub is open (setEnergyHubOpen)
 * and the user's energy (giveEnergy); energyGained is what was given since the last ask.</li>
 * <li>/ofo/Api/activity/energyBar/duibaLogin: logs the user into the energy hub's points mall,
 * answering the address of that page (/duiba/login, served by raw), which shows the user's energy.
 * Refused while the hub is closed.</li>
 * </ul>
 */
public class HomeRoutes {

    private final BackendServer s;
    private final List<JsonObject> notices = new ArrayList<JsonObject>();
    private final Map<String, int[]> energy = new HashMap<String, int[]>();   // phone -> {total, not yet reported}
    private boolean energyHubOpen;

    HomeRoutes(BackendServer s) {
        this.s = s;
    }

    /** Posts an open-screen notice; the newest is the one answered. Returns its adId. */
    public String addOpenScreenNotice(String title, String content) {
        synchronized (s) {
            String id = "notice" + (notices.size() + 1);
            notices.add(obj("adId", id, "title", title, "content", content, "image", "", "buttons", new JsonArray()));
            return id;
        }
    }

    /** Marks the user-tab menu entry of that id as having news now. */
    public void postMenuNews(String id) {
        synchronized (s) {
            for (JsonObject item : menuItems(s.userMenus)) {
                if (id.equals(item.get("id").getAsString())) {
                    item.addProperty("time", System.currentTimeMillis());
                }
            }
        }
    }

    public void setEnergyHubOpen(boolean open) {
        synchronized (s) {
            energyHubOpen = open;
        }
    }

    public void giveEnergy(String phone, int amount) {
        synchronized (s) {
            int[] e = energyOf(phone);
            e[0] += amount;
            e[1] += amount;
        }
    }

    private int[] energyOf(String phone) {
        int[] e = energy.get(phone);
        if (e == null) {
            e = new int[2];
            energy.put(phone, e);
        }
        return e;
    }

    private static List<JsonObject> menuItems(JsonArray menus) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement box : menus) {
            for (JsonElement item : box.getAsJsonObject().getAsJsonArray("items")) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    /** tab -> (id -> read time) from the posted newMsgData. */
    private static Map<String, Map<String, Long>> readEntries(String newMsgData) {
        Map<String, Map<String, Long>> read = new HashMap<String, Map<String, Long>>();
        if (newMsgData == null || newMsgData.trim().isEmpty()) {
            return read;
        }
        for (JsonElement t : new JsonParser().parse(newMsgData).getAsJsonArray()) {
            JsonObject tab = t.getAsJsonObject();
            Map<String, Long> ids = new HashMap<String, Long>();
            if (tab.has("data") && tab.get("data").isJsonArray()) {
                for (JsonElement d : tab.getAsJsonArray("data")) {
                    JsonObject e = d.getAsJsonObject();
                    if (e.has("id") && !e.get("id").isJsonNull()) {
                        ids.put(e.get("id").getAsString(), e.has("time") ? e.get("time").getAsLong() : 0L);
                    }
                }
            }
            read.put(tab.has("tab") ? tab.get("tab").getAsString() : "", ids);
        }
        return read;
    }

    private static int unread(List<JsonObject> items, Map<String, Long> read) {
        int n = 0;
        for (JsonObject item : items) {
            long news = item.has("time") ? item.get("time").getAsLong() : 0L;
            Long seen = read == null ? null : read.get(item.get("id").getAsString());
            if (news > 0 && (seen == null || seen < news)) {
                n++;
            }
        }
        return n;
    }

    void register() {
        s.on("/webpage/newmsg/state", r -> {
            if (r.user == null) {
                return needLogin();
            }
            Map<String, Map<String, Long>> read = readEntries(r.p("newMsgData"));
            JsonArray tabs = new JsonArray();
            int user = unread(menuItems(s.userMenus), read.get("user"));
            tabs.add(obj("tab", "user", "newMsg", obj("type", user > 0 ? 2 : 0, "value", user)));
            tabs.add(obj("tab", "wallet", "newMsg", obj("type", 0, "value", 0)));
            return ok(obj("tabNewMsg", tabs));
        });
        s.on("/api/v3/firstPageMsg", r -> ok(notices.isEmpty() ? new JsonObject()
                : notices.get(notices.size() - 1).deepCopy()));
        s.on("/ofo/Api/activity/energyBar/energyBarEntrance", r -> {
            if (r.user == null) {
                return needLogin();
            }
            int[] e = energyOf(r.user.phone);
            int gained = e[1];
            e[1] = 0;
            return ok(obj("showEnergyEntrance", energyHubOpen, "totalEnergy", e[0], "energyGained", gained));
        });
        s.on("/ofo/Api/activity/energyBar/duibaLogin", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (!energyHubOpen) {
                return err(40001, "能量站暂未开放");
            }
            return ok(obj("dbRedirectUrl", s.baseUrl() + "duiba/login?uid=" + r.user.cid
                    + (r.p("dbredirect") == null ? "" : "&redirect=" + encode(r.p("dbredirect")))));
        });
    }

    /** The energy hub page a duibaLogin address opens: the user's energy. */
    Raw raw(Req r) {
        if (!r.path.equals("/duiba/login")) {
            return null;
        }
        for (BackendServer.User u : s.users.values()) {
            if (u.cid != null && u.cid.equals(r.p("uid"))) {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>能量站</title></head><body>"
                        + "<h1>能量站</h1><p id=\"energy\">" + energyOf(u.phone)[0] + "</p></body></html>";
                return new Raw(200, "text/html; charset=utf-8", page.getBytes(UTF8));
            }
        }
        return new Raw(404, "text/plain", "unknown user".getBytes(UTF8));
    }

    private static String encode(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
