package so.ofo.labofo.wxapi.http;

import android.net.Uri;

/**
 * A plain HTTP GET to a WeChat open-platform endpoint: the url, its query parameters and the class
 * the JSON reply is read into.
 */
public class ApiRequest<T> {
    public String url;
    public Uri params;
    public Class<T> responseClass;
}
