/*
 * Signs request bodies for two endpoints, the resource query and the ad request, by adding an "as"
 * field derived from the body. signParams turns the JSON into a key-sorted string via
 * toSortedJsonString, keeps only ASCII letters and digits, appends APP_SECRET, hashes with sha1Hex
 * and stores the first 32 hex characters. The shared Gson from getGson writes whole-number doubles
 * as integers, so numbers keep the form they had in the incoming JSON. Bodies for other paths pass
 * through untouched.
 */
package com.zenvevel.pandora.network;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenvevel.pandora.utils.LogUtil;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.SortedMap;

import okhttp3.HttpUrl;

import org.json.JSONObject;

@NBSInstrumented
public class HttpParamsSHA1ForB2B {

    /**
     * Appended only after punctuation is stripped, and left out of the logged string.
     */
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    private static final String FEED_KEY = "feed";
    private static final String PIN_COORD_KEY = "pinCoord";
    private static final String GEO_KEY = "geo";
    private static final String DEVICE_KEY = "device";

    private static final String ADS_PATH = "/ads/getAd";
    private static final String RESOURCE_QUERY_PATH = "/ofo/Api/resource/query";
    /**
     * Built on the first getGson call and reused afterwards.
     */
    private static Gson gson;

    /**
     * Returns the lowercase hex SHA-1 of the platform-default bytes of input, 40 characters long;
     * if hashing throws, the trace is printed and input comes back as is.
     */
    private static String sha1Hex(String input) throws Throwable {
        String result = input;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexBuilder = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking maps each byte to 0..255: byte -1 becomes char 0xFFFF, then 0xFF, giving
                // "ff"; a small value like 0x0A gives "a" and is padded to "0a".
                String temp = Integer.toHexString((char) aMessageDigest & 0xFF);

                if (temp.length() < 2) {
                    hexBuilder.append(0);
                }

                hexBuilder.append(temp);
            }
            result = hexBuilder.toString();
            result = result.toLowerCase();
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    public static JSONObject signParams(JSONObject jsonObject, HttpUrl url) {
        try {
            // The encoded path must equal one of the two paths exactly; otherwise the object is
            // returned without an "as" field.
            if (url != null && jsonObject != null && !TextUtils.isEmpty(url.toString())
                    && (RESOURCE_QUERY_PATH.equals(url.encodedPath()) || ADS_PATH.equals(url.encodedPath()))) {
                LogUtil.info("HttpParamsSHA1ForB2B %s", "排序前: " + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject): jsonObject.toString()));
                String sortValue = toSortedJsonString(jsonObject);
                LogUtil.info("HttpParamsSHA1ForB2B %s", "排序后: " + sortValue);
                char[] orders = sortValue.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < orders.length; i++) {
                    // Drops quotes, colons, commas, braces, spaces and any non-ASCII text, so
                    // {"a":1,"b":"x y"} becomes a1bxy.
                    if ((orders[i] >= 'A' && orders[i] <= 'Z') ||
                            (orders[i] >= 'a' && orders[i] <= 'z') ||
                            (orders[i] >= '0' && orders[i] <= '9')) {
                        sb.append(orders[i]);
                    }
                }
                // logged without the appended secret
                String stripped = sb.toString();
                sb.append(APP_SECRET);
                String dest = sb.toString();
                LogUtil.info("HttpParamsSHA1ForB2B %s", "去标点之后: " + stripped);
                String as = sha1Hex(dest);
                as = as.substring(0, 32);
                // Added after hashing, so the signature never covers "as" itself; the same object
                // is mutated and returned, replacing any earlier "as".
                jsonObject.put("as", as);
                LogUtil.info("HttpParamsSHA1ForB2B %s", "最终结果: " + as);
            }
        } catch (Throwable e) {
            // Any failure is logged, and the object goes back possibly without a signature.
            LogUtil.error("HttpParamsSHA1ForB2B %s", e);
        }
        return jsonObject;
    }

    public static Gson getGson() throws Throwable {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            // Gson reads JSON numbers inside a map as Double, so without this 12
                            // would be written as 12.0 and change the signed string; 12.5 stays
                            // 12.5.
                            if (src == src.longValue())
                                return new JsonPrimitive(src.longValue());
                            return new JsonPrimitive(src);
                        }
                    })
                    .create();
        }
        return gson;
    }


    public static String toSortedJsonString(JSONObject jsonObject) throws Throwable {
        Gson gson = getGson();
        // Gson backs a SortedMap with a TreeMap, sorting the top-level keys; nested objects come
        // back as insertion-ordered maps, which is why the nested fields below are parsed again as
        // SortedMap.
        SortedMap<String, Object> sortedMap =
                gson.fromJson(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject): jsonObject.toString(), SortedMap.class);
        // geo and device are always re-parsed; optString yields an empty string when a key is
        // absent.
        String geoStr = jsonObject.optString(GEO_KEY);
        sortedMap.put(GEO_KEY, gson.fromJson(geoStr, SortedMap.class));
        String deviceStr = jsonObject.optString(DEVICE_KEY);
        sortedMap.put(DEVICE_KEY, gson.fromJson(deviceStr, SortedMap.class));

        // pinCoord and feed are re-parsed only when they are present at the top level.
        if (sortedMap.containsKey(PIN_COORD_KEY)) {
            String pinCoordStr = jsonObject.optString(PIN_COORD_KEY);
            sortedMap.put(PIN_COORD_KEY, gson.fromJson(pinCoordStr, SortedMap.class));
        }

        if (sortedMap.containsKey(FEED_KEY)) {
            String feedStr = jsonObject.optString(FEED_KEY);
            sortedMap.put(FEED_KEY, gson.fromJson(feedStr, SortedMap.class));
        }
        return gson.toJson(sortedMap);
    }
}
