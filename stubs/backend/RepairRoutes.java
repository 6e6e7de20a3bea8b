package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Req;

import static backend.BackendServer.err;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): broken-bike
 * reports.
 * <ul>
 * <li>/order/repairMachine takes a photo of the broken part (multipart "repairFile", the part in
 * "reason", the bike in "orderno"), keeps it under a url and answers whether the photo shows the
 * fault (auditResult; a test sets the verdict with setPhotoAudit, the stand-in does no vision). A
 * photo that does not pass comes back with the labels the user may pick for that part.</li>
 * <li>/ofo/Api/order/newRepairBI takes the picked labels and note ("labels", JSON), the kept photo
 * url and an optional voice clip ("voiceFile").</li>
 * <li>/ofo/Api/v2/repair takes a report with its reasons (codes of /ofo/Api/dict, or the reason of
 * a refused photo) and an optional note ("description").</li>
 * <li>/ofo/Api/alertList lists the reasons of a photo report of a misused bike; /ofo/Api/v2/alert
 * takes such a report: its photo ("file", required), the ticked reason codes, the bike, a note and
 * the place ("location").</li>
 * </ul>
 * Each needs a logged-in user; a report with no reason, photo or labels is refused (40001). Every
 * accepted report is kept with its path and the poster's phone (reports()).
 */
public class RepairRoutes {

    private static final Map<String, String[]> LABELS = new HashMap<String, String[]>();

    static {
        LABELS.put("brake", new String[]{"刹车失灵", "刹车线断了"});
        LABELS.put("handlebars", new String[]{"车把歪了", "车铃坏了"});
        LABELS.put("flat", new String[]{"车胎没气", "车胎破了"});
        LABELS.put("chain", new String[]{"掉链子", "链条断了"});
        LABELS.put("saddle", new String[]{"车座松了", "车座坏了"});
        LABELS.put("lock", new String[]{"锁打不开", "锁关不上"});
        LABELS.put("pedal", new String[]{"脚踏松了", "脚踏掉了"});
    }

    private static final String[] ALERT_REASONS = {"私自上锁", "带车回家", "违规停放", "破坏车辆"};

    private final BackendServer s;
    private final List<JsonObject> reports = new ArrayList<JsonObject>();
    private final Map<String, Integer> photos = new HashMap<String, Integer>();   // url -> bytes
    private boolean photoAuditPasses = true;

    RepairRoutes(BackendServer s) {
        this.s = s;
    }

    /** The reports accepted so far, oldest first: the posted fields plus "path" and "phone". */
    public List<JsonObject> reports() {
        synchronized (s) {
            return new ArrayList<JsonObject>(reports);
        }
    }

    /** Whether the next photos show the fault (true at start). */
    public void setPhotoAudit(boolean passes) {
        synchronized (s) {
            photoAuditPasses = passes;
        }
    }

    private JsonObject keep(Req r) {
        JsonObject rep = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            rep.addProperty(e.getKey(), e.getValue());
        }
        rep.addProperty("path", r.path);
        rep.addProperty("phone", r.user.phone);
        reports.add(rep);
        return rep;
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    void register() {
        s.on("/order/repairMachine", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (r.p("repairFile") == null) {
                return err(40001, "请拍摄故障部位的照片");
            }
            keep(r);
            String url = s.baseUrl() + "_backend/repair/" + (photos.size() + 1) + ".jpg";
            photos.put(url, r.p("repairFile").length());
            JsonArray labels = new JsonArray();
            String[] known = LABELS.get(r.p("reason"));
            if (!photoAuditPasses) {
                for (String l : known == null ? new String[]{"其他故障"} : known) {
                    labels.add(l);
                }
            }
            String order = r.user.orders.isEmpty() ? r.p("orderno") : r.user.orders.get(r.user.orders.size() - 1);
            return ok(obj("auditResult", photoAuditPasses, "orderNum", order, "url", url,
                    "reason", photoAuditPasses ? r.p("reason") : "照片未能看清故障", "labels", labels));
        });
        s.on("/ofo/Api/order/newRepairBI", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (empty(r.p("labels"))) {
                return err(40001, "请选择故障");
            }
            if (!empty(r.p("url")) && !photos.containsKey(r.p("url"))) {
                return err(40001, "照片不存在");
            }
            keep(r);
            return ok(obj("lockType", 1));
        });
        s.on("/ofo/Api/v2/repair", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (empty(r.p("reason"))) {
                return err(40001, "请选择故障");
            }
            keep(r);
            return ok(obj("lockType", "1"));
        });
        // photo reports of a misused bike: the reasons to tick, then the report with its photo
        s.on("/ofo/Api/alertList", r -> {
            JsonArray a = new JsonArray();
            for (int i = 0; i < ALERT_REASONS.length; i++) {
                a.add(obj("code", String.valueOf(i + 1), "name", ALERT_REASONS[i]));
            }
            return ok(obj("info", a));
        });
        s.on("/ofo/Api/v2/alert", r -> {
            if (r.user == null) {
                return needLogin();
            }
            if (r.p("file") == null) {
                return err(40001, "请先拍照");
            }
            if (!empty(r.p("reason"))) {
                for (String code : r.p("reason").split(",")) {
                    if (!code.matches("\\d+") || Integer.parseInt(code) < 1 || Integer.parseInt(code) > ALERT_REASONS.length) {
                        return err(40001, "举报原因不存在");
                    }
                }
            }
            keep(r);
            return new BackendServer.Reply(200, "举报成功，感谢您的反馈", new JsonObject());
        });
    }
}
