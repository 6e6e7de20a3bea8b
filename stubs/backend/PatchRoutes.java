package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;

import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): patches.
 * <ul>
 * <li>/ofo/Api/app/chf answers the Tinker patch check (config.model.TinkerPatchInfo): count 0 no
 * patch, 1 a patch (label = its md5, path = where this server keeps it), 2 roll the installed
 * patch back. Nothing is held until a test publishes a patch or asks for a rollback.</li>
 * <li>/ofo/Api/theme answers the theme patches (pandora.patch.ThemePatch: url, md5, startTime,
 * endTime, onlyWifi, resource_expand) published, newest first; each zip is kept here.</li>
 * </ul>
 */
public class PatchRoutes {

    private final BackendServer s;
    private byte[] tinkerPatch;
    private String tinkerLabel;
    private int tinkerCount;
    private final List<JsonObject> themes = new ArrayList<JsonObject>();
    private final List<byte[]> themeZips = new ArrayList<byte[]>();

    PatchRoutes(BackendServer s) {
        this.s = s;
    }

    /** Publishes a Tinker patch file: the check then reports it with its md5 (count 1). */
    public void publishTinkerPatch(byte[] apk) {
        synchronized (s) {
            tinkerPatch = apk;
            tinkerLabel = ContentRoutes.md5(apk);
            tinkerCount = 1;
        }
    }

    /** Withdraws the published patch: the check then tells clients to roll it back (count 2). */
    public void rollBackTinkerPatch() {
        synchronized (s) {
            tinkerPatch = null;
            tinkerLabel = null;
            tinkerCount = 2;
        }
    }

    /** Publishes a theme patch zip, live from start to end (epoch ms), for all networks. */
    public void publishTheme(byte[] zip, long start, long end, String... resourceExpand) {
        synchronized (s) {
            JsonArray expand = new JsonArray();
            for (String e : resourceExpand) {
                expand.add(e);
            }
            String md5 = ContentRoutes.md5(zip);
            themes.add(0, obj("themeId", themes.size() + 1, "url", s.baseUrl() + "ofo/theme/" + md5 + ".zip",
                    "md5", md5, "startTime", start, "endTime", end, "onlyWifi", 0, "lastUnzipTime", 0,
                    "resource_expand", expand));
            themeZips.add(0, zip);
        }
    }

    void register() {
        s.on("/ofo/Api/app/chf", r -> ok(obj("count", tinkerCount, "label", tinkerLabel,
                "path", tinkerPatch == null ? null : s.baseUrl() + "ofo/patch/" + tinkerLabel + ".apk",
                "size", tinkerPatch == null ? 0 : tinkerPatch.length, "timestamp", 0)));
        s.on("/ofo/Api/theme", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : themes) {
                a.add(t);
            }
            return ok(obj("info", a));
        });
    }

    /** The patch files, or null for the JSON routes. Called under the lock. */
    Raw raw(Req r) {
        if (tinkerPatch != null && r.path.equals("/ofo/patch/" + tinkerLabel + ".apk")) {
            return new Raw(200, "application/vnd.android.package-archive", tinkerPatch);
        }
        for (int i = 0; i < themes.size(); i++) {
            if (r.path.equals("/ofo/theme/" + themes.get(i).get("md5").getAsString() + ".zip")) {
                return new Raw(200, "application/zip", themeZips.get(i));
            }
        }
        return null;
    }
}
