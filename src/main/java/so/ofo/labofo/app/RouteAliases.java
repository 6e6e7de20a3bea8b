package so.ofo.labofo.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's default route table: the keys callers route by (OfoRouter.route("home"), deeplink
 * paths such as ofoapp://x/profile, DeepLinkUtils hosts) mapped to the ARouter paths of the app's
 * own screens. The modules add their own keys when they are set up (LoginRouter, UserRouter,
 * DiscoveryRouter, WalletCenterRouter, game RouterTable, repair RouterTable); keys they add later
 * replace the ones here.
 */
public final class RouteAliases {

    public static final String DEFAULT_KEY = "default-router";

    public static final Map<String, String> ROUTES = new HashMap<>();

    static {
        // start and home: "home" is the bottom-tab host HomeActivity, whose first tab is
        // HomeFragment (map and journey); MainActivity stays at /main/home
        ROUTES.put(DEFAULT_KEY, "/main/home_tabs");
        ROUTES.put("home", "/main/home_tabs");
        ROUTES.put("tab-home", "/main/tab_home");
        ROUTES.put("splash", "/main/splash");
        ROUTES.put("splash-video", "/main/splash-video");
        ROUTES.put("login", "/login/login");
        ROUTES.put("sms-verify", "/login/sms-verify");
        ROUTES.put("debug", "/main/debug");
        // web pages
        ROUTES.put("common-web", "/main/common-web");
        ROUTES.put("bare-web", "/main/bare-web");
        ROUTES.put("web", "/main/bare-web");
        ROUTES.put("commercial-web", "/main/commercial-web");
        // riding
        ROUTES.put("scan", "/main/scan");
        ROUTES.put("poi-search", "/main/poi_search");
        ROUTES.put("operation-region", "/main/operation_region");
        ROUTES.put("operate-area", "/main/operate_area");
        ROUTES.put("parking-area", "/main/parking_area");
        ROUTES.put("stop_rules", "/main/stop_rules");
        ROUTES.put("repair", "/main/repair");
        ROUTES.put("end-order", "/main/end_order");
        ROUTES.put("repay-bike", "/main/repay_bike");
        ROUTES.put("bill-detail", "/main/bill_detail");
        ROUTES.put("feedback", "/main/feedback");
        ROUTES.put("ride-repair-finished", "/main/common-web");
        ROUTES.put("ark-pile-web", "/main/common-web");
        ROUTES.put("order/detail", "/main/order/detail");
        ROUTES.put("order/list", "/main/order/list");
        // wallet
        ROUTES.put("purchase", "/main/purchase");
        ROUTES.put("coupon", "/main/coupon");
        ROUTES.put("use-coupon", "/main/use_coupon");
        ROUTES.put("balance", "/main/balance");
        ROUTES.put("wallet-web", "/main/wallet-web");
        ROUTES.put("red-package", "/main/red_package");
        ROUTES.put("zmauth", "/main/zmauth");
        // user
        ROUTES.put("profile", "/main/profile");
        ROUTES.put("setting", "/main/setting");
        ROUTES.put("phone", "/main/phone");
        ROUTES.put("change-phone", "/main/change_phone");
        ROUTES.put("phone-input", "/main/change_phone");
        ROUTES.put("campus-authentication", "/main/campus_authentication");
        ROUTES.put("user-status", "/main/user_status");
        ROUTES.put("user-menu", "/main/user_menu");
        // no screen or page of the code invites: the key opens the default page, as the router
        // does for a key it can't serve (OfoRouter.routeUri, DeepLinkUtils)
        ROUTES.put("invite", "/main/home_tabs");
        ROUTES.put("about-us", "/main/about_us");
        ROUTES.put("join-bike", "/main/join_bike");
        ROUTES.put("adopt-bike", "/main/adopt_bike");
        ROUTES.put("activity-center", "/main/activity_center");
        ROUTES.put("notice", "/main/notice");
    }

    private RouteAliases() {
    }
}
