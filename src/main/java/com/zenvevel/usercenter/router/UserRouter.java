package com.zenvevel.usercenter.router;

import java.util.HashMap;
import java.util.Map;

/**
 * Route paths of the user module, all under "/user", plus a table from short alias names to those
 * paths.
 */
public class UserRouter {

    /**
     * Filled once by the static block below. Callers look up paths by these keys.
     */
    public static final Map<String, String> routeAliases = new HashMap<>();

    private static final String userRootPath = "/user";
    public static final String tabUser = userRootPath + "/tab-user";
    public static final String profile = userRootPath + "/" + "profile";
    public static final String phone = userRootPath  + "/" + "phone";
    public static final String setting = userRootPath  + "/" + "setting";
    public static final String smscodeInput = userRootPath + "/smscode_input";
    public static final String campusAuthentication = userRootPath + "/campus_authentication";
    public static final String changePhone = userRootPath + "/" + "change_phone";
    public static final String changePhoneInput = userRootPath + "/change_phone";
    public static final String changeNumButRegister = userRootPath + "/" + "change_num_but_register";
    public static final String useCoupon = userRootPath + "/" + "use_coupon";
    public static final String joinBike = userRootPath + "/" + "join_bike";
    public static final String aboutUs = userRootPath + "/" + "about_us";
    public static final String opensl = userRootPath + "/" + "opensl";
    public static final String orderDetail = userRootPath  + "/order/detail";
    public static final String orderList = userRootPath + "/order/list";
    public static final String oauthWeb = userRootPath + "/" + "oauth-web";

    static {
        // Most aliases use hyphens where the paths use underscores. For example, "smscode-input"
        // maps to "/user/smscode_input". "change_num_but_register" and "opensl" keep the path's
        // spelling.
        routeAliases.put("tab-user", tabUser);
        routeAliases.put("profile", profile);
        routeAliases.put("phone", phone);
        routeAliases.put("setting", setting);
        routeAliases.put("smscode-input", smscodeInput);
        // no user-module screen holds campusAuthentication: the app's school page does the job
        routeAliases.put("campus-authentication", "/main/campus_authentication");
        routeAliases.put("change-phone", changePhone);
        routeAliases.put("phone-input", changePhoneInput);
        routeAliases.put("change_num_but_register", changeNumButRegister);
        //优惠券使用
        // the app's redeem screen (so.ofo.labofo.activities.join.RedeemActivity) loads the redeem
        // page itself; the module's useCoupon screen shows only a url its callers don't pass
        routeAliases.put("use-coupon", "/main/use_coupon");
        //加入单车联盟
        routeAliases.put("join-bike", joinBike);

        //关于我们
        routeAliases.put("about-us", aboutUs);

        //开源
        routeAliases.put("opensl", opensl);

        // the trip detail key goes to the app's full trip screen (so.ofo.labofo.activities.reise.
        // ReiseKarteNewActivity: map, path, share); the module's own small detail stays at orderDetail
        routeAliases.put("order/detail", "/main/order/detail");
        // the module's own list screen (outer of MeineReiseActivity$1) is not in the sources: the
        // app's trip list (so.ofo.labofo.activities.reise.MeineReiseActivity) serves the alias
        routeAliases.put("order/list", "/main/order/list");

        routeAliases.put("oauth-web", oauthWeb);

    }

}
