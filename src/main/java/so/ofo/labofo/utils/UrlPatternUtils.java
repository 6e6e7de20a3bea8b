package so.ofo.labofo.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers for scanned codes.
 */
public class UrlPatternUtils {

    /**
     * Host part of the URL, e.g. "ofo.so" for "http://ofo.so/plate/1234567".
     */
    public static String getHost(String url) throws MalformedURLException {
        return new URL(url).getHost();
    }
}
