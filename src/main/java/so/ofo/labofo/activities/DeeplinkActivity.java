/*
 * Receives deep link intents and forwards them. A logged-out user goes to login. A link with a
 * real path is lower-cased and routed by that path, and a link without one is resolved by
 * DeepLinkUtils. Anything else closes the screen at once. After routing, the screen closes itself
 * on lost, arrival or interrupt.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.OnRouteCallback;
import com.zenvevel.route.PageContainer;

/**
 * 用于拦截在手机上收到的 deeplink 的activity
 */

public class DeeplinkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Login is checked first, so for a logged-out user the link is dropped and only login
        // opens.
        boolean needDirect = !LoginManager.getInstance().isLoggedIn();
        if (needDirect) {
            OfoRouter.getInstance().route("login").navigate(this);
            finish();
        } else if (null != uri && uri.toString().length() > 1) {
            // A path of length 0 or 1, such as "/", counts as missing.
            String oldUrl = uri.getPath();
            // routeUri swaps the incoming path for the route mapped to it in the router's alias
            // table; a link with no path (ofoapp://wallet) is resolved by its host
            PageContainer page = TextUtils.isEmpty(oldUrl) || oldUrl.length() <= 1
                    ? DeepLinkUtils.resolvePageContainer(this, uri, null)
                    : OfoRouter.getInstance().routeUri(lowerCaseRoute(uri));
            // onFound leaves the screen open; only lost, arrival and interrupt close it.
            page.navigate(DeeplinkActivity.this, new OnRouteCallback() {
                @Override
                public void onFound(PageContainer pageContainer) {
                }

                @Override
                public void onLost(PageContainer pageContainer) {
                    finish();
                }

                @Override
                public void onArrival(PageContainer pageContainer) {
                    finish();
                }

                @Override
                public void onInterrupt(PageContainer pageContainer) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    public static Uri lowerCaseRoute(Uri uri) {
        String scheme = uri.getScheme();
        String authority = uri.getEncodedAuthority();
        String fragment = uri.getEncodedFragment();
        Set<String> names = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon()
                .scheme(scheme == null ? null : scheme.toLowerCase())
                .encodedAuthority(authority == null ? null : authority.toLowerCase())
                .encodedPath(uri.getEncodedPath().toLowerCase())
                .encodedFragment(fragment == null ? null : fragment.toLowerCase())
                .clearQuery();
        // The query was cleared above so each parameter can be re-added under its lower-cased
        // name. A repeated name keeps all its values in their original order.
        for (String name : names) {
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name.toLowerCase(), value);
            }
        }
        return builder.build();
    }
}
