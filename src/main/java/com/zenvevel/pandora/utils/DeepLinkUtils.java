/*
 * Turns incoming uris and urls into router destinations. resolvePageContainer sends "ofoapp" uris
 * to an in-app page chosen by host, opens non-web or APK links in an outside app, and wraps other
 * links in the common web page. It returns the PageContainer to its caller instead of navigating.
 * openWebPage and openWebPageWithId make the same outside-app check but navigate to the bare web
 * page themselves. Errors fall back to the "default-router" page or are only logged.
 */
package com.zenvevel.pandora.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

public class DeepLinkUtils {

    public static final String OFO_LINK_PREFIX = "ofolink://";

    public static final String OFO_APP_SCHEME = "ofoapp";

    @Nullable
    public static PageContainer resolvePageContainer(@NonNull Context context, @Nullable Uri uri, @Nullable String pageTitle) {
        try {
            if (uri == null) {
                return routeToPage("default-router");
            }
            // Any scheme other than "ofoapp", such as https, takes this branch, and the comparison
            // is case-sensitive.
            if (!OFO_APP_SCHEME.equals(uri.getScheme())) {
                // check need download
                if (UrlUtil.isNotWebUrl(uri.toString().trim()) || UrlUtil.isApkUrl(uri.toString().trim())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                    // The new-task flag lets startActivity work when context is not an Activity;
                    // the method still returns the default page after the outside app opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return routeToPage("default-router");
                } else {
                    return OfoRouter.getInstance()
                        .route("common-web")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withString("EXTRA_COMMON_WEBVIEW_URL", uri.toString())
                        .withString("EXTRA_COMMON_WEBVIEW_TITLE", pageTitle);
                }
            }

            // The url, title and id query values are copied onto whichever page the host picked,
            // and getQueryParameter gives null for any that are absent.
            return routeFromHost(context, uri)
                    .withString("url", uri.getQueryParameter("url"))
                    .withString("title", uri.getQueryParameter("title"))
                    .withString("id", uri.getQueryParameter("id"));
        } catch (Exception e) {
            LogUtil.error(e.toString());
            // A uri without a host makes the string switch throw NullPointerException, and this
            // catch turns that into the default page.
            return routeToPage("default-router");
        }
    }

    /**
     * 使用OfoRouter打开链接,可能会有app内页面判断
     *
     * @param context context
     * @param url     url
     * @param title   title
     */
    @Nullable
    public static void openWebPage(@NonNull Context context, @Nullable String url, @Nullable String title) {
        openWebPageWithId(context, url, title, "");
    }

    @Nullable
    public static void openWebPageWithId(@NonNull Context context, @Nullable String url, String title, @Nullable String id) {
        try {

            // A null or empty url does nothing.
            if (!TextUtils.isEmpty(url)) {
                // check need download
                if (UrlUtil.isNotWebUrl(url) || UrlUtil.isApkUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can handle the link, startActivity throws and the catch only logs
                    // it.
                    context.startActivity(intent);
                } else {
                    OfoRouter.getInstance()
                            .route("bare-web")
                            .withString("url", url)
                            .withString("title", title)
                            .withString("id", id)
                            .navigate();
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

    }

    private static PageContainer routeToPage(String routerName) {
        return OfoRouter.getInstance().route(routerName);
    }

    @Nullable
    private static PageContainer routeFromHost(Context context, @NonNull Uri uri) {
        String host = uri.getHost();

        // Several hosts share a page: "bond" and "certify" both open "user-status", and "coupons"
        // and "packets" both open "coupon".
        switch (host) {
            case "bond":
            case "certify":
                return routeToPage("user-status");
            case "purchase":
                return routeToPage("purchase");
            case "coupons":
                return routeToPage("coupon");
            case "balance":
            case "wallet":
                return routeToPage("wallet-web");
            case "use":
                return routeToPage("home").withInt("tabIndex", 0);
            case "profile":
                return routeToPage("profile");
            case "orders":
                return routeToPage("order/list");
            case "help":
                return routeToPage("common-web")
                        .withString("EXTRA_COMMON_WEBVIEW_URL", PandoraModule.getOfoConfigModule().getHelpUrl())
                        .withString("EXTRA_COMMON_WEBVIEW_TITLE", PandoraModule.getOfoConfigModule().getHelpTitle());
            case "redeem":
                return routeToPage("use-coupon");
            case "packets":
                return routeToPage("coupon");
            case "campaign":
                String query = uri.getQuery();
                if (TextUtils.isEmpty(query)) {
                    // A campaign link without a query has no target, so it falls back to the
                    // default page.
                    return routeToPage("default-router");
                }
                String newUrl;
                if (query.startsWith("url=")) {
                    int index = query.indexOf("url=");
                    newUrl = query.substring(index + "url=".length());
                } else {
                    newUrl = uri.getQueryParameter("url");
                }
                return routeToPage("bare-web")
                    .withString("url", newUrl);
            case "zmauth":
                return routeToPage("zmauth").withString("source", "blue_bar");
            case "operationArea":
                return routeToPage("operation-region");
            case "feeds":
                return routeToPage(PandoraModule.getDiscoveryModule().getDiscoveryTab());
            default:
                // Not support yet, just ignore.
                return routeToPage("default-router");
        }
    }

}
