/*
 * Performs blocking HTTP calls for the login flow. postHttps sends an HTTPS POST, and getHttp
 * sends a GET that can be bound to a specific Android Network. Both return the body only for
 * status 200, return null otherwise or on error, and disconnect in finally. readStream drains the
 * response stream into a String for both. Callers run these methods on AuthRequester's pool
 * threads.
 */
package com.unicom.xiaowo.login.net;

import android.net.Network;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.unicom.xiaowo.login.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

@NBSInstrumented
public final class HttpClient {

    /**
     * Returns null if reading fails. Bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream inputStream) {
        String resultString = null;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[1024];

            int count;
            while ((count = inputStream.read(data)) != -1) {
                buffer.write(data, 0, count);
            }

            buffer.close();
            inputStream.close();
            byte[] resultBytes = buffer.toByteArray();
            resultString = new String(resultBytes);
        } catch (Exception e) {
            Logger.error("streamToString:" + e.getMessage());
        }

        return resultString;
    }

    public final String postHttps(String url, String json, HashMap header) {
        HttpsURLConnection connection = null;
        String response = null;

        try {
            Logger.info(url);
            // Installs a new HostVerifier as the process-wide default, so it applies to this
            // connection and to every HttpsURLConnection opened afterwards.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostVerifier(this));
            // The cast fails for a plain http URL. The exception is caught and the method returns
            // null.
            connection = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            connection.setReadTimeout(30 * 1000);
            connection.setConnectTimeout(10 * 1000);

            // URLs containing "token" are sent form-encoded; all others are sent as UTF-8 JSON.
            if (url == null || url.contains("token")) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            }

            // "close" disables keep-alive, so each request uses a fresh connection.
            connection.addRequestProperty("Connection", "close");

            // Caller headers are applied after the defaults, so they can override Content-Type.
            // Each value must be a String or the cast throws.
            if (header != null) {
                Set<String> keys = header.keySet();
                for (String key : keys) {
                    connection.setRequestProperty(key, (String) header.get(key));
                }
            }

            connection.connect();

            // A body is written only when json is non-empty; an empty POST sends no body.
            if (!TextUtils.isEmpty(json)) {
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(json.getBytes());
                out.flush();
                out.close();
            }

            // Any status other than 200 returns null without reading the error stream.
            int code = connection.getResponseCode();
            Logger.info("getResponseCode:" + code);

            if (code == HttpURLConnection.HTTP_OK) {
                response = readStream(connection.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("doHttpsPost:" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    public final String getHttp(String url, HashMap header, Network network) {
        String response = null;
        HttpURLConnection connection = null;

        try {
            Logger.info(url);
            URL urls = new URL(url);
            // A non-null Network routes the socket over that specific interface instead of the
            // default route.
            if (network == null) {
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(urls.openConnection());
            } else {
                connection = (HttpURLConnection) network.openConnection(urls);
            }
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Caching is enabled for GET, unlike POST.
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");

            if (header != null) {
                Set<String> keys = header.keySet();
                for (String key : keys) {
                    connection.setRequestProperty(key, (String) header.get(key));
                }
            }


            connection.addRequestProperty("Connection", "close");
            connection.connect();

            int code = connection.getResponseCode();

            // As in postHttps, any status other than 200 leaves the response null.
            if (code == HttpURLConnection.HTTP_OK) {
                response = readStream(connection.getInputStream());
            }

        } catch (Exception e) {
            Logger.error("requestGet:" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }


}
