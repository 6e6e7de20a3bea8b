package so.ofo.labofo.api;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.zenvevel.pandora.utils.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.config.AppConfigUtils;

public class Static {
    /**
     * Creates a new formatter each call, because a SimpleDateFormat instance must not be shared
     * across threads. It uses the default time zone, and two calls within one second give the same
     * text.
     */
    private static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }

    /**
     * A web page server of the build (STATIC_SERVER, ORDER_SERVER or CAMPAIGN_SERVER), or the server the API host
     * setting names, as the API hosts follow it (AppConfigUtils.onApiHost); written, as the build's are, without a
     * closing '/', since the page paths start with one.
     */
    public static String getServer(@StringRes int serverRes) {
        String server = AppConfigUtils.onApiHost(OfoApp.getAppContext().getString(serverRes));
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * The suffix is appended to STATIC_SERVER unchanged, with no separator. hl is
     * Locale.toString(), e.g. "en_US".
     */
    public static Uri.Builder buildStaticUri(@NonNull String suffix) {
        return Uri.parse(getServer(R.string.STATIC_SERVER) +
                suffix).buildUpon()
                .appendQueryParameter("updated", currentTimestamp())
                .appendQueryParameter("hl", OfoApp.getAppContext().getResources().getConfiguration().locale.toString());
    }

    /**
     * Unlike buildStaticUri, this adds no hl parameter.
     */
    public static String getStaticUrl(@NonNull String suffix) {
        return resolveUrl(getServer(R.string.STATIC_SERVER) + suffix);
    }

    public static Uri.Builder buildStaticUriById(@StringRes int resId) {
        return buildStaticUri(OfoApp.getAppContext().getString(resId));
    }

    public static String getCampaignUrl(String suffix) {
        return resolveUrl(getServer(R.string.CAMPAIGN_SERVER) + suffix);
    }

    public static String getOrderUrl(String suffix) {
        return resolveUrl(getServer(R.string.ORDER_SERVER) + suffix);
    }

    public static String resolveUrl(String url) {
        return UrlUtil.appendUpdatedTimestamp(url);
    }
}
