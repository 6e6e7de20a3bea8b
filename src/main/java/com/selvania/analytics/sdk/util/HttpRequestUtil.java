/*
 * Sends one form-encoded POST and reports the outcome to the listener on the calling thread. It
 * checks the URL, writes the body, checks the HTTP status, reads the body and then looks for an
 * error code inside it; exceptions along the way go to onFailure. The connection is disconnected
 * in finally on every path.
 */
package com.selvania.analytics.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking form POST for the SDK's identity requests: the encrypted header goes as the "edata"
 * parameter, like the event batches. Run it off the main thread.
 */
public class HttpRequestUtil {
    private static final int TIMEOUT_MS = 20 * 1000;

    public static void request(String url, String header, HttpCallbackListener listener) {
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(url)) {
                // Thrown rather than returned, so an empty URL reaches onFailure like a failed
                // connection.
                throw new IOException("no url configured");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Gives edata=value with the value percent-encoded, so Base64's '+', '/' and '='
            // arrive intact; a null header sends an empty value.
            String query = new Uri.Builder().appendQueryParameter("edata", header == null ? "" : header)
                    .build().getEncodedQuery();
            byte[] body = query.getBytes("UTF-8");
            // The length is known, so the body goes with a Content-Length instead of in chunks.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int httpCode = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, goes to onError with the HTTP status,
            // and the body is not read.
            if (httpCode != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onError(httpCode);
                }
                return;
            }
            String response = read(connection.getInputStream());
            // A body with a non-zero code is the server's refusal.
            int code = 0;
            try {
                JSONObject json = new JSONObject(response);
                // "code" is used if present, else "errorCode", else 0; a body that is not a JSON
                // object leaves 0. For example {"code":1001} calls onError(1001), while
                // {"code":200} or plain text calls onSuccess.
                code = json.optInt("code", json.optInt("errorCode", 0));
            } catch (Exception ignored) {
            }
            if (listener != null) {
                if (code != 0 && code != HttpURLConnection.HTTP_OK) {
                    listener.onError(code);
                } else {
                    listener.onSuccess(response);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream into memory as UTF-8 and closes it even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
