/*
 * Constant names of resources taken from a patch, grouped as map markers, scan and location icons,
 * parking-area markers, bottom-tab images and nearby icons. Code looks resources up by these
 * strings, so changing a value changes which resource is found while the Java field name stays the
 * same. The field name and its value do not always match: ofo_scan_btn_icon maps to a name ending
 * in "_gif".
 */
package so.ofo.labofo.model;

/**
 * Des: 存放补丁里资源的名字
 */
public final class PatchResource {
    /* 单车图icon */
    public static final String ofo_map_marker = "ofo_map_marker";
    /**
     * 扫一扫按钮的激活icon，gif
     **/
    public static final String ofo_scan_btn_icon = "ofo_scan_btn_icon_gif";
    /*"我的"中的图标*/
    public static final String ofo_personal_icon = "ofo_personal_icon";
    /*消息中心*/
    public static final String ofo_message_center_icon = "ofo_message_center_icon";
    /**
     * The four guide icons are numbered from 1 to 4; code that builds these names from an index
     * must use the same numbering.
     */
    public static final String ofo_guide_icon_1 = "ofo_guide_icon_1";
    public static final String ofo_guide_icon_2 = "ofo_guide_icon_2";
    public static final String ofo_guide_icon_3 = "ofo_guide_icon_3";
    public static final String ofo_guide_icon_4 = "ofo_guide_icon_4";
    /**
     * 扫码背景蒙层
     **/
    public static final String ofo_bg_scan_icon = "ofo_bg_scan_icon";
    /**
     * 导航起点
     **/
    public static final String navigation_start_point = "navigation_start_point";
    /**
     * 导航终点
     **/
    public static final String navigation_end_point = "navigation_end_point";
    /**
     * 定位icon
     **/
    public static final String ofo_location_icon = "ofo_location_icon";
    /**
     * 定位按钮icon
     **/
    public static final String ofo_location_btn_icon = "ofo_location_btn_icon";
    /**
     * 定位按钮背景
     **/
    public static final String ofo_location_btn_bg = "ofo_location_btn_bg";
    /**
     * 刷新定位
     **/
    public static final String ofo_location_refresh_btn_icon = "ofo_location_refresh_btn_icon";
    /**
     * 红包额度
     **/
    public static final String ofo_red_packet_icon = "ofo_red_packet_icon";
    /* 禁停区 */
    public static final String ofo_forbidden_parking_icon = "ofo_forbidden_parking_icon";
    /* 蓝色停车区 */
    public static final String ofo_parking_icon = "ofo_parking_icon";
    /* 有红包的停车区 */
    public static final String ofo_red_packet_parking_icon = "ofo_red_packet_parking_icon";
    /* app logo */
    public static final String ofo_brand_icon = "ofo_brand_icon";

    /**
     * 主页底部tab
     */
    public static final String tab_bg_bottom_bar = "tab_bg_bottom_bar";
    /**
     * These four tab names go with tab_bg_bottom_bar above as the images for the bottom bar.
     */
    public static final String tab_discovery = "tab_discovery";
    public static final String tab_use_bike = "tab_use_bike";
    public static final String tab_user = "tab_user";
    public static final String tab_notice = "tab_notice";

    //附近
    public static final String ofo_nearby_icon = "ofo_nearby_icon";
    /**
     * The big and the yellow variant of the nearby icon are separate resource names, not derived
     * from ofo_nearby_icon at runtime.
     */
    public static final String ofo_nearby_big_icon = "ofo_nearby_big_icon";
    public static final String ofo_nearby_yellow_bee_icon = "ofo_nearby_yellow_bee_icon";
}
