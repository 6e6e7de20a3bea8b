/*
 * Holds case-sensitive string labels for pages, tabs, flows and on-screen elements, grouped under
 * short headings; the class has no behavior beyond these constants.
 */
package com.zenvevel.pandora.track;

public class EventConstants {

    //首页
    public static final String HOME_PAGE = "homepg";
    //扫一扫
    public static final String SCAN_PLATE = "ScanPlate";
    //道路详情页
    public static final String ROUTE_DETAIL_PAGE = "route_detail";
    //tab栏
    public static final String TAB = "tab";

    //unlock流程
    public static final String UNLOCKING = "Unlocking";

    /**
     * These values mix lowercase, snake_case and CamelCase, so compare them exactly as written.
     */
    public static final String ROUTE_NONE = "route_none";
    public static final String ROUTE = "route";
    public static final String FUNCTION = "function";
    public static final String MAP = "Map";
    public static final String NEWS_LIST = "NewsList";

    //钱包页面
    public static final String WALLET_PAGE = "walletpg";
    public static final String UNLOCK_CODE = "UnlockCode";
    public static final String END_ORDER = "EndOrder";
    public static final String PLATE_NO = "PlateNo";
    //骑行页面
    public static final String RIDING = "riding";
    /**
     * RIDING and RIDING_PAGE differ in both wording and case ("riding" vs "RidingPage"), so
     * reference the constant instead of retyping the text.
     */
    public static final String RIDING_PAGE = "RidingPage";
    //发现页面
    public static final String FAXIAN_PAGE = "faxianpg";
    //看看页面
    public static final String KANKAN_PAGE = "kankan";
    //我的页面
    public static final String MINE_PAGE = "minepg";
    //看页面
    public static final String LOOK_PAGE = "lookpg";
    public static final String USER_CONTACT_PAGE = "usercontact";
    public static final String NEWS_PAGE = "NewsPage";
}
