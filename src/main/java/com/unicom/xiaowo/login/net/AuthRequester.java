/*
 * Builds and sends the login authorization requests. Each request runs on a shared pool of five
 * threads, wrapped in a PostTask or GetTask that calls the shared HttpClient and passes the
 * response string to a Callback2. The static helpers prepare request data. buildPrecheckParams
 * gathers package, device and SIM details, AES-encrypts the device JSON into an Authorization
 * value and signs the fixed field set with an MD5 digest. buildSignString joins a JSON object's
 * fields in key order, and encryptWithRsa encrypts a string with an embedded RSA public key.
 * Failures inside the helpers are caught, so they return empty or partial results instead of
 * throwing.
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.unicom.xiaowo.login.crypto.AesCrypto;
import com.unicom.xiaowo.login.crypto.Base64Util;
import com.unicom.xiaowo.login.util.DeviceInfo2;
import com.unicom.xiaowo.login.util.ImsiUtils;
import com.unicom.xiaowo.login.util.Logger;
import com.unicom.xiaowo.login.sms.DualSimPlatform;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.json.JSONObject;

@NBSInstrumented
public class AuthRequester {
    /**
     * At most five requests run at once; further submissions wait in the pool's queue.
     */
    private ExecutorService executor;
    /**
     * Package-visible because PostTask and GetTask read it through their owner reference.
     */
    HttpClient httpClient;


    // 请求--------------------------------------------------------------------------------------------------------------------------
    public AuthRequester() {
        executor = Executors.newFixedThreadPool(5);
        httpClient = new HttpClient();
    }

    /**
     * Returns at once. The callback later runs on a pool thread, not the caller's thread, and
     * receives null when postHttps fails or the status is not 200.
     */
    public final void postAsync(String url, String json, HashMap header, Callback2 callback) {
        executor.submit(new PostTask(this, url, json, header, callback));
    }

    /**
     * A null network uses the default route; otherwise the GET is opened through that Network.
     */
    public final void getAsync(String url, HashMap header, Network network, Callback2 callback) {
        executor.submit(new GetTask(this, url, header, network, callback));
    }


    // 签名加密--------------------------------------------------------------------------------------------------------------------------
    public static String encryptWithRsa(String str) {
        // Stays empty if any step below throws, so callers see "" rather than an exception.
        String output = "";

        try {
            // The key is Base64 text holding an X.509-encoded public key, which is what
            // X509EncodedKeySpec expects.
            byte[] keyBytes = Base64Util.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbRkBR4leALApkWRp2ng8zJ2WgI7YEqtMwW9Q1tmRzDLPNhH0ugACfbiStBG4ybdYNHzRlxvOwQ7R0MeN56qEPsv6qieg/HiRXBnQ2hQ2hypo9JHqHx8BX54ESZ+BIf0imjGTcxtHvbzYA04ckmH5Enl2Pkd+R/RZuMK589C7KwQIDAQAB");
            X509EncodedKeySpec keyPub = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keyPub);
            // PKCS#1 v1.5 padding limits the plaintext to the key's byte length minus 11; longer
            // input throws here and yields the empty result.
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes() uses the platform default charset.
            output = Base64Util.encode(rsaCipher.doFinal(str.getBytes()));
            // URL-encoding keeps the Base64 characters '+', '/' and '=' intact when the value
            // travels in a query or form body.
            output = URLEncoder.encode(output, "UTF-8");
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return output;
    }

    public static String buildSignString(String jsonData, String signapp) {
        StringBuffer buffer = new StringBuffer();

        try {
            // Invalid JSON throws at this point, and the method returns an empty string.
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonData);
            json.remove("sign");
            // Round-tripping through text into a TreeMap sorts the keys lexicographically. For
            // example, {"b":"2","a":"1","sign":"x"} with separator "&" becomes "a=1&b=2". If
            // jsonToTreeMap returns null, entrySet throws, the exception is caught, and the result
            // is whatever was appended so far.
            TreeMap<String, String> sortMap = jsonToTreeMap(NBSJSONObjectInstrumentation.toString(json));
            String ap = "";
            boolean frist = true;

            Iterator iterator = sortMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> data = (Map.Entry) iterator.next();
                // The first pair gets no prefix, so the separator appears only between pairs.
                if (frist) {
                    frist = false;
                    ap = "";
                } else {
                    ap = signapp;
                }

                String key = data.getKey();
                String value = data.getValue();
                buffer.append(ap).append(key).append("=").append(value != null ? value : "");
            }
        } catch (Exception e) {
            Logger.info(e);
        }

        Logger.info("sign&:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * Gives "" for a missing key, a null value, or a non-String value, because the
     * ClassCastException is swallowed.
     */
    private static String getOrEmpty(HashMap map, String key) {
        String value = "";

        try {
            value = (String) map.get(key);
            if (value == null) {
                value = "";
            }
        } catch (Exception e) {
        }

        return value;
    }

    public static HashMap buildPrecheckParams(Context context) {
        HashMap param = new HashMap<>();

        // If anything throws, the map is returned with only the fields put so far and no "sign"
        // entry.
        try {
            String packname = context.getPackageName();
            String pacsign = ImsiUtils.getPackageSign(context, context.getPackageName());
            String clientId = DeviceInfo2.getClientId();
            String clientType = "30100";
            String version = "2.0.0AL02B0813";
            String businessType = "1";
            String encrypt = "AES";

            param.put("client_id", clientId);
            param.put("client_type", clientType);
            param.put("version", version);
            param.put("business_type", businessType);
            param.put("packname", packname == null ? "" : packname);
            param.put("packsign", pacsign == null ? "" : pacsign);
            param.put("encrypt", encrypt);

            JSONObject authInfo = new JSONObject();
            authInfo.put("brand", Build.BRAND);
            authInfo.put("model", Build.MODEL);
            authInfo.put("system", Build.VERSION.RELEASE);
            authInfo.put("networktype", ImsiUtils.getNetworkType(context));
            authInfo.put("onlinetype", ImsiUtils.getOnlineType(context));
            authInfo.put("timeStamp", "" + System.currentTimeMillis());

            String imsi1 = DualSimPlatform.getInstance().getIMSI(0);
            String imsi2 = DualSimPlatform.getInstance().getIMSI(1);
            String simStr = "";
            // Both IMSIs valid gives "imsi1,imsi2". Only one valid gives that one. Neither valid
            // gives "".
            if (ImsiUtils.isValid(imsi1) && ImsiUtils.isValid(imsi2)) {
                simStr = imsi1 + "," + imsi2;
            } else if (!ImsiUtils.isValid(imsi1)) {
                if (ImsiUtils.isValid(imsi2)) {
                    simStr = imsi2;
                } else {
                    simStr = "";
                }
            } else {
                simStr = imsi1;
            }

            authInfo.put("operatorType", simStr);
            authInfo.put("pIp", ImsiUtils.getLocalIp(context));

            String imei1 = DualSimPlatform.getInstance().getIMEI(0);
            String imei2 = DualSimPlatform.getInstance().getIMEI(1);
            String imei = "";
            // Joins both IMEIs when neither is empty; otherwise keeps whichever one passes
            // isValid, or "".
            if (!TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2)) {
                imei = imei1 + "," + imei2;
            } else if (!ImsiUtils.isValid(imei1)) {
                if (ImsiUtils.isValid(imei2)) {
                    imei = imei2;
                } else {
                    imei = "";
                }
            } else {
                imei = imei1;
            }

            authInfo.put("imei", imei);
            authInfo.put("mac", ImsiUtils.getMacAddress(context));
            Logger.info("authroize:" + NBSJSONObjectInstrumentation.toString(authInfo));
            // The device JSON is URL-encoded before AES encryption with the key from DeviceInfo2,
            // and the ciphertext becomes the Authorization field.
            String authJson = URLEncoder.encode(NBSJSONObjectInstrumentation.toString(authInfo), "UTF-8");
            String authEncode = AesCrypto.encryptAesIv(authJson, DeviceInfo2.getAesKey());
            param.put("Authorization", authEncode);

            // The eight values are concatenated with no separators, in alphabetical order of their
            // keys, and the MD5 of that string is the sign. Any added or renamed signed field
            // changes this string and therefore the signature.
            String signap = getOrEmpty(param, "Authorization") + getOrEmpty(param, "business_type") + getOrEmpty(param, "client_id") + getOrEmpty(param, "client_type") + getOrEmpty(param, "encrypt") + getOrEmpty(param, "packname") + getOrEmpty(param, "packsign") + getOrEmpty(param, "version");
            Logger.info("sign:" + signap);
            param.put("sign", ImsiUtils.getMd5(signap));
        } catch (Exception e) {
        }

        Logger.info("precheckH:" + param.toString());
        return param;
    }

    /**
     * Returns null on parse failure. getString turns numbers and booleans into their text form, so
     * every value in the map is a String.
     */
    private static TreeMap jsonToTreeMap(String json) {
        TreeMap<String, String> map = null;

        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(json);
            map = new TreeMap<>();
            Iterator<String> keyIter = object.keys();

            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = object.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            Logger.info(e);
            map = null;
        }

        return map;
    }

}
