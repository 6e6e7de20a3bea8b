/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2 (getNetData(url)): downloads the bytes at a URL with a
 * plain HTTP GET; null when the download fails.
 */
package com.umeng.socialize.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class SocializeNetUtils {
    private SocializeNetUtils() {
    }

    public static byte[] getNetData(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
