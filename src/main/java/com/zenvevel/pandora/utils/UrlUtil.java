/*
 * Parses, builds and edits URL query strings with plain string and regex work, and checks what
 * kind of URL a string is. parseQueryString takes the text after the first '?' and turns it into
 * bytes. It hands them to parseQueryBytes, which decodes them in place and collects each value
 * through addParamValue into a multi-valued map. The other helpers each work alone on one string:
 * inserting or replacing parameters, stripping the query, pulling out a host-like name, or adding
 * an "updated" stamp from getCurrentTimeStamp. No state is kept between calls.
 */
package com.zenvevel.pandora.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器链接工具类
 *
 */
public class UrlUtil {
    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads. The
     * pattern gives a dash-and-underscore stamp in the default time zone, with no spaces or
     * colons.
     */
    private static String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");//设置日期格式
        return dateFormat.format(new Date());
    }

    public static void parseQueryString(Map<String, String[]> params, String url, String charset) throws UnsupportedEncodingException {
        if (url != null && url.length() > 0) {
            int queryIdx = url.indexOf("?");
            if (queryIdx >= 0) {
                // Only text after the first '?' is parsed. There is no '#' handling, so a fragment
                // becomes part of the last value.
                String query = url.substring(queryIdx + 1);//去掉“?”
                if (query != null && query.length() > 0) {
                    byte[] queryBuf = null;
                    // If the charset is unsupported, the exception is swallowed and queryBuf stays
                    // null. parseQueryBytes then returns at once and params is left unchanged.
                    try {
                        queryBuf = charset == null ? query.getBytes() : query.getBytes(charset);
                    } catch (UnsupportedEncodingException e) {
                    }
                    parseQueryBytes(params, queryBuf, charset);
                }
            }
        }
    }

    /**
     * 解析查询字符串
     */
    public static void parseQueryBytes(Map<String, String[]> params, byte[] queryBuf, String charset) throws UnsupportedEncodingException {
        // Decoding happens in place. qslen is a write index into the same array, and it never
        // passes the read index i, because each step reads at least one byte and writes at most
        // one. As a result the caller's buffer is overwritten.
        if (queryBuf == null || queryBuf.length <= 0) {
            return;
        }

        int c;
        String key = null;
        //text[]的长度
        int qslen = 0;
        // Example: "a=1%2B2&a=b" gives key "a" with values "1+2" and "b". The escape %2B becomes
        // (2<<4)+11 = 43, the '+' byte, while a raw '+' would have become a space.
        for (int i = 0; i < queryBuf.length; ) {
            c = queryBuf[i++];

            switch ((char) c) {
                case '=':
                    // Only the first '=' of a pair ends the key. Later ones stay in the value, so
                    // "k=a=b" gives k with value "a=b".
                    if (key == null) {
                        key = new String(queryBuf, 0, qslen, charset);
                        qslen = 0;
                    } else {
                        queryBuf[qslen++] = (byte) c;
                    }
                    break;
                case '+':
                    queryBuf[qslen++] = (byte) ' ';
                    break;
                case '%':
                    // Two more bytes must follow for a full escape. A '%' with fewer than two
                    // bytes after it is kept as is.
                    if (i + 1 < queryBuf.length) {
                        queryBuf[qslen++] = (byte) ((hexToByte(queryBuf[i++]) << 4) + hexToByte(queryBuf[i++]));
                    } else {
                        queryBuf[qslen++] = (byte) c;
                    }
                    break;
                case '&':
                    // Text reached without any '=' is dropped, so a bare "flag&" adds nothing.
                    // Either way the buffer restarts for the next pair.
                    String value = new String(queryBuf, 0, qslen, charset);
                    if (key != null) {
                        addParamValue(params, key, value);
                        key = null;
                    }
                    qslen = 0;
                    break;
                default:
                    queryBuf[qslen++] = (byte) c;
                    break;
            }
        }
        //最后一个参数
        if (key != null) {
            // The last pair has no trailing '&', so it is flushed here. A key with no value, as in
            // "k=", is stored with an empty string.
            String value = new String(queryBuf, 0, qslen, charset);
            addParamValue(params, key, value);
        }
    }

    private static void addParamValue(Map<String, String[]> params, String key, String value) {
        // Repeated keys keep every value in arrival order. Each new value is copied into an array
        // one longer, and the map entry is replaced.
        String[] text = params.get(key);
        if (text == null) {
            text = new String[]{value};
        } else {
            String[] novel = new String[text.length + 1];
            System.arraycopy(text, 0, novel, 0, text.length);
            novel[text.length] = value;
            text = novel;
        }
        params.put(key, text);
    }

    /**
     * Maps one hex digit in either case to 0-15, e.g. 'b' gives 11. Any other byte counts as 0.
     */
    private static byte hexToByte(byte c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        }
        return 0;
    }

    /**
     * The new pair goes right after the first '?', ahead of any existing ones: "u?x=1" with k and
     * v gives "u?k=v&x=1". Key and value are inserted as given, without encoding, and a null or
     * empty url yields null.
     */
    public static String addQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.contains("?")) {
            String stringReplace = "\\?";
            String stringBackup = "?" + key + "=" + value + "&";
            Pattern pattern = Pattern.compile(stringReplace);
            Matcher matcher = pattern.matcher(url);
            url = matcher.replaceFirst(stringBackup);
        } else {
            url = url + "?" + key + "=" + value;
        }
        return url;
    }

    /**
     * 从URL中分离出域名
     */
    public static String extractDomain(String url) {
        if (url == null || url.trim().equals("")) {
            return "";
        }

        String httpString = "";
        Pattern p = Pattern.compile("(?<=//|)(([\\w-])+\\.)+\\w+");
        Matcher matcher = p.matcher(url);

        if (matcher.find()) {
            httpString = matcher.group();
        }
        return httpString;
    }

    /**
     * 获取url所携带的参数吧
     */
    public static Map<String, String> getQueryParams(String params) {
        // Only pieces that split into exactly two parts are kept, so "k=", "k" and "k=a=b" are
        // dropped. Values are not URL-decoded, a repeated key keeps its last value, and params
        // must not be null.
        Map<String, String> result = new HashMap<>();

        if (params.contains("?")) {
            String[] param = params.substring(params.indexOf("?") + 1, params.length()).split("&");

            for (String p : param) {
                String[] kv = p.split("=");
                if (kv.length == 2) {
                    result.put(kv[0], kv[1]);
                }
            }
        }

        return result;
    }

    public static String stripQuery(String url) {
        // Everything from the first '?' on is cut off. Null, empty or query-less input comes back
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index > -1) {
                return url.substring(0, index);
            }
        }
        return url;
    }

    public static boolean isApkUrl(String url) {
        if (url.startsWith("http")) {
            if (url.endsWith(".apk")) {
                return true;
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    return !TextUtils.isEmpty(path) && path.endsWith(".apk");
                } catch (Throwable e) {
                    LogUtil.error("isDownloadApk parse url to uri error");
                }
            }
        }
        return false;
    }

    public static boolean isNotWebUrl(String url) {
        return !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://");
    }

    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static Uri.Builder buildUpdatedUri(String baseUrl, String path) {
        // baseUrl and path are joined by plain concatenation, so the slash between them must come
        // from one of them. Uri.Builder encodes the added values; hl is the module context's
        // current locale string, such as "en_US".
        String url = baseUrl + path;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("updated", getCurrentTimeStamp())
                .appendQueryParameter("hl", PandoraModule.getContext().getResources().getConfiguration().locale.toString());
    }

    /**
     * 在url上追加updated时间戳参数
     */
    public static String appendUpdatedParam(String baseUrl, String path) {
        // The stamp always becomes the first parameter: "b?x=1" turns into
        // "b?updated=<stamp>&x=1", while "b" turns into "b?updated=<stamp>".
        String result = baseUrl + path;
        final String originParam = "?updated=" + getCurrentTimeStamp();
        if (result.contains("?")) {
            String RegExp = "\\?";
            String replacement = originParam + "&";
            result = result.replaceFirst(RegExp, replacement);
        } else {
            result = result.concat(originParam);
        }
        return result;
    }

    public static String appendUpdatedTimestamp(String url) {
        // A URL whose first parameter is already updated, and a null URL, are returned as they
        // are. Otherwise the stamp is inserted as in appendUpdatedParam.
        if (url == null || url.contains("?updated=")) {
            return url;
        } else {
            String originParam = "?updated=" + getCurrentTimeStamp();
            if (url.contains("?")) {
                String RegExp = "\\?";
                String replacement = originParam + "&";
                return url.replaceFirst(RegExp, replacement);
            } else {
                return url.concat(originParam);
            }
        }
    }

    public static String replaceQueryParamValue(String urlString, String paramName, String paramValue) {
        if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(paramName)) {
            return urlString;
        }
        // The lookbehind anchors the name at the start or after '?' or '&', so "xid=1" is not
        // touched when replacing "id". Every occurrence is replaced: "u?id=1&x=2" with id and 5
        // gives "u?id=5&x=2". If the name is absent, the URL is unchanged and nothing is added.
        String regEx = "(?<=^|[?&])(" + paramName + "=[^&]*)";
        String replacement = paramName + "=" + paramValue;
        return urlString.replaceAll(regEx, replacement);
    }
}
