package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.BackendServer.User;

import static backend.BackendServer.UTF8;
import static backend.BackendServer.err;
import static backend.BackendServer.log;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): the device
 * services.
 * <ul>
 * <li>push gateway: /service/acme.push.v1.gatewayService/GetGatewayInfo hands a known cid the MQTT
 * broker's address (set by a test: setBroker) and a session key, held per cid. sendPush(phone, ...)
 * is the push service: it encrypts the message with the user's session key (AES/CBC, the key's
 * first 16 characters as IV, Base64) and publishes it on the app topic "/app" of that broker.</li>
 * <li>analytics collecting (SelvaNia): /selvania/v1/suid issues a server id for a device id,
 * /selvania/v1/track and /selvania/v1/performance take a batch {"header": {cuid, suid ...},
 * "events": [...]} sent as the AES/CBC encrypted form parameter "edata" (the key shared with the
 * SDK); a batch of an unknown suid is refused with status 1, so the SDK asks again.</li>
 * </ul>
 */
public class PushRoutes {

    public static final String GATEWAY_PATH = "/service/acme.push.v1.gatewayService/GetGatewayInfo";
    public static final String APP_TOPIC = "/app";

    private static final byte[] TRACK_KEY = "SelvaNiaTrackKey".getBytes(UTF8);
    private static final byte[] TRACK_IV = "SelvaNiaTrackIv0".getBytes(UTF8);
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final BackendServer s;
    private final SecureRandom random = new SecureRandom();
    private String brokerHost;
    private int brokerPort;
    private final Map<String, String> sessionKeys = new HashMap<String, String>();   // cid -> key
    private final Map<String, String> suids = new HashMap<String, String>();         // cuid -> suid
    private final List<JsonObject> trackedEvents = new ArrayList<JsonObject>();
    private final List<JsonObject> performanceLogs = new ArrayList<JsonObject>();

    PushRoutes(BackendServer s) {
        this.s = s;
    }

    // ------------------------------------------------------------------ methods for tests

    /** The MQTT broker the gateway hands out. */
    public void setBroker(String host, int port) {
        synchronized (s) {
            brokerHost = host;
            brokerPort = port;
        }
    }

    /**
     * Sends a push to the user: {"msgId", "msgData": the JSON of msgData as a string}, encrypted
     * with the session key the gateway gave the user's cid, published on the app topic. False when
     * the user has no session yet (never asked the gateway).
     */
    public boolean sendPush(String phone, String msgId, JsonObject msgData) throws Exception {
        String key;
        String host;
        int port;
        synchronized (s) {
            User u = s.users.get(phone);
            key = u == null ? null : sessionKeys.get(u.cid);
            host = brokerHost;
            port = brokerPort;
        }
        if (key == null || host == null) {
            return false;
        }
        String text = obj("msgId", msgId, "msgData", msgData.toString()).toString();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(UTF8)));
        byte[] payload = Base64.getEncoder().encode(cipher.doFinal(text.getBytes(UTF8)));
        MqttClient client = new MqttClient("tcp://" + host + ":" + port, "backend-push-" + random.nextInt(1 << 20),
                new MemoryPersistence());
        try {
            client.connect(new MqttConnectOptions());
            client.publish(APP_TOPIC, new MqttMessage(payload));
            client.disconnect();
        } finally {
            client.close();
        }
        log("push " + msgId + " to " + phone + " on " + APP_TOPIC);
        return true;
    }

    /** The analytics events received so far (each with its batch's cuid), oldest first. */
    public List<JsonObject> trackedEvents() {
        synchronized (s) {
            return new ArrayList<JsonObject>(trackedEvents);
        }
    }

    // ------------------------------------------------------------------ routes

    void register() {
        s.on(GATEWAY_PATH, r -> {
            String cid = r.p("cid");
            User user = null;
            for (User u : s.users.values()) {
                if (u.cid != null && u.cid.equals(cid)) {
                    user = u;
                }
            }
            if (user == null) {
                return err(40001, "unknown cid");
            }
            if (brokerHost == null) {
                return err(50001, "no broker");
            }
            String key = sessionKeys.get(cid);
            if (key == null) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    b.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
                }
                key = b.toString();
                sessionKeys.put(cid, key);
            }
            // effectiveTime: the epoch second the session ends
            return ok(obj("ip", brokerHost, "port", brokerPort, "sessionKey", key, "heatBeatInterval", 60,
                    "effectiveTime", System.currentTimeMillis() / 1000 + 3600));
        });
    }

    /** The analytics routes, whose answers are not in the app API's envelope. */
    Raw raw(Req r) {
        if (r.path.equals("/selvania/v1/suid")) {
            JsonObject header = decrypt(r.p("edata"));
            String cuid = header == null || !header.has("header") ? null
                    : header.getAsJsonObject("header").get("cuid").getAsString();
            if (cuid == null || cuid.isEmpty()) {
                return json(obj("code", 400, "msg", "no cuid"));
            }
            String suid = suids.get(cuid);
            if (suid == null) {
                suid = "s" + (suids.size() + 1) + "-" + Integer.toHexString(cuid.hashCode());
                suids.put(cuid, suid);
            }
            return json(obj("code", 0, "data", obj("suid", suid)));
        }
        if (r.path.equals("/selvania/v1/track") || r.path.equals("/selvania/v1/performance")) {
            JsonObject batch = decrypt(r.p("edata"));
            if (batch == null || !batch.has("header") || !batch.has("events")) {
                return json(obj("status", 2, "msg", "bad batch"));
            }
            JsonObject header = batch.getAsJsonObject("header");
            String cuid = header.get("cuid").getAsString();
            if (!header.get("suid").getAsString().equals(suids.get(cuid))) {
                return json(obj("status", 1, "msg", "unknown suid"));
            }
            List<JsonObject> into = r.path.endsWith("/track") ? trackedEvents : performanceLogs;
            for (JsonElement e : batch.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                event.addProperty("cuid", cuid);
                into.add(event);
            }
            return json(obj("status", 0));
        }
        return null;
    }

    private static Raw json(JsonObject o) {
        return new Raw(200, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }

    private static JsonObject decrypt(String edata) {
        if (edata == null || edata.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TRACK_KEY, "AES"), new IvParameterSpec(TRACK_IV));
            String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(edata)), UTF8);
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            log("analytics: undecodable edata: " + e);
            return null;
        }
    }
}
