/*
 * Request body for fetching ad resources by slot id. Each constructor calls init first, and init
 * creates a Geo and a Device. Their constructors and field initializers read the cached location,
 * network, identifiers and screen data at that moment, so every new request takes a fresh
 * snapshot. init also sets the user, the version strings and the time. The slot ids, and the
 * optional pin coordinate, are stored after init. reqType is not set here, so it stays 0 unless
 * the caller assigns it.
 */
package com.zenvevel.commercial.model;

import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;

import java.io.Serializable;
import java.util.Locale;

public class ResourceInfoRequest extends Base {
    public int reqType;
    public String sourceType;
    public String[] adslotIds;//版位id
    public String uid;
    public String carNumber;//车号
    public String requestId;
    public Geo geo;
    public Feed feed;
    public Device device;
    public String apiVersion;//请求协议版本
    public String appVersion;//app版本号
    public long time;
    public int resourceType;
    public PinCoord pinCoord;
    public String reqVersion;

    /**
     * pinCoord stays null with this constructor.
     */
    public ResourceInfoRequest(String[] adslotIds) {
        init();
        this.adslotIds = adslotIds;
    }

    /**
     * Same as the one-argument form, but also attaches a centre coordinate for the request.
     */
    public ResourceInfoRequest(String[] adslotIds, PinCoord pinCoord) {
        init();
        this.adslotIds = adslotIds;
        this.pinCoord = pinCoord;
    }

    /**
     * time is the epoch milliseconds at construction, not at sending. uid stays null without a
     * logged-in user. resourceType is fixed at 0, and apiVersion and reqVersion are fixed strings.
     */
    public void init() {
        UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
        geo = new Geo();
        device = new Device();
        if (userInfo != null) {
            uid = userInfo.cid;
        }
        sourceType = "app";
        requestId = UniqueIdUtils.generateUniqueId();
        apiVersion = "1.6";
        appVersion = String.valueOf(PandoraModule.getOfoConfigModule().getVersionCode());
        time = System.currentTimeMillis();
        resourceType = 0;
        reqVersion = "1.0";
    }

    /**
     * Location snapshot stored as strings, taken from LocationCache when the object is built.
     */
    public static class Geo implements Serializable {
        public String longitude;//经度
        public String latitude;//纬度
        public String accuracy;//定位精确度
        public String coordTime;//坐标生成时间

        /**
         * With no cached position, all four fields stay null instead of being set to zero values.
         */
        private Geo() {
            CommonPosition position = LocationCache.getInstance().getPosition();
            if (position != null) {
                longitude = String.valueOf(position.getLongitude());
                latitude = String.valueOf(position.getLatitude());
                accuracy = String.valueOf(position.getAccuracy());
                coordTime = String.valueOf(position.getTime());
            }
        }
    }

    /**
     * Device snapshot; every field initializer runs again on each construction, so values reflect
     * the device state when the request is built.
     */
    public static class Device implements Serializable {
        private static final int ORIENTATION_LANDSCAPE = 0;
        public String wifiMac = DeviceUtils.getWifiBssid();
        public String ssid = DeviceUtils.getWifiSsid();
        public int os = 1;//系统，1：android
        public String model = Build.MODEL;//设备信息
        /**
         * did and openUdid are fixed literal strings, not values read from the device.
         */
        public String did = "did";//设备全局唯一标识id
        public String openUdid = "openUdid";//开放设备唯一id
        /*
        * media access control address 媒体访问控制位址，也称为实体位址，
        * 是由网络设备制造商生产设备时烧录在网卡的一组唯一的 MAC 位址。
        * */
        public String mac = OfoCommonStorage.getInstance().getString("DEVICE_PHONE_MAC", "");
        public String language = Locale.getDefault().getLanguage();//系统语言
        public String imsi = DeviceInfo.getImsi(PandoraModule.getContext());//国际移动用户识别码IMSI
        public String imei = DeviceInfo.getImei(PandoraModule.getContext());//电子串号，IMEI或者MEID
        public int connType = NetworkUtils.toConnType(DeviceInfo.getNetworkType(PandoraModule.getContext()));//网络类型
        public String androidId = DeviceInfo.getAndroidId(PandoraModule.getContext());//android设备id
        public String osVersion = Build.VERSION.RELEASE;//系统版本号，格式如：4.4.4
        public String uuid = DeviceInfo.getUuid(PandoraModule.getContext());
        public String vendor = Build.BRAND;//设备制造商
        public int screenWidth = ScreenUtils.getScreenWidth(PandoraModule.getContext());//屏幕宽度
        public int screenHeight = ScreenUtils.getScreenHeight(PandoraModule.getContext());//屏幕高度
        /**
         * wnua and mac come from stored strings and default to empty when nothing was saved.
         */
        public String wnua = OfoCommonStorage.getInstance().getString("DEVICE_UA", "");
        public int type = DeviceUtils.getScreenSizeType();//屏幕尺寸类型
        /**
         * A null or empty manufacturer is sent as "" rather than null.
         */
        public String manufacturer = TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
        public int dpi = (int) DeviceUtils.getScreenDiagonalInches();
        public int orientation = ORIENTATION_LANDSCAPE;//默认布局为横向
        public int carrier = DeviceUtils.getCarrierType(PandoraModule.getContext());
        public String ip = DeviceInfo.getIpAddress(PandoraModule.getContext());//终端IP
    }
}
