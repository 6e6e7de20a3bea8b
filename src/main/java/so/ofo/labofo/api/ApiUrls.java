package so.ofo.labofo.api;

import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;

import so.ofo.labofo.OfoApp;

/**
 * Builds the URLs of the app's web pages: paths are resolved against STATIC_SERVER (see Static),
 * full URLs are kept; the common parameters are the time stamp and the language (hl), the
 * authenticated pages also get the user's token.
 */
public class ApiUrls {

    private ApiUrls() {
    }

    public static Uri buildUri(@StringRes int pathRes) {
        return buildUri(OfoApp.getAppContext().getString(pathRes));
    }

    public static Uri buildUri(String pathOrUrl) {
        if (isAbsolute(pathOrUrl)) {
            return Uri.parse(pathOrUrl);
        }
        return Static.buildStaticUri(pathOrUrl).build();
    }

    /**
     * The page with the common parameters (updated, hl) added.
     */
    public static String appendParams(String pathOrUrl) {
        return withParams(pathOrUrl).build().toString();
    }

    /**
     * As appendParams, plus the logged-in user's token (none when logged out).
     */
    public static String appendAuthParams(String pathOrUrl) {
        Uri.Builder builder = withParams(pathOrUrl);
        String token = PandoraModule.getLoginModule() == null ? null : PandoraModule.getLoginModule().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("token", token);
        }
        return builder.build().toString();
    }

    private static Uri.Builder withParams(String pathOrUrl) {
        if (!isAbsolute(pathOrUrl)) {
            return Static.buildStaticUri(pathOrUrl);
        }
        return Uri.parse(Static.resolveUrl(pathOrUrl)).buildUpon()
                .appendQueryParameter("hl", OfoApp.getAppContext().getResources().getConfiguration().locale.toString());
    }

    private static boolean isAbsolute(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
