/*
 * Builds the body of an ad request. Either constructor first calls init, which stamps a new
 * request id, the creation time, the logged-in user's id and the app version. init also snapshots
 * location into Geo and device details into Device. The constructor then sets the slot ids, and
 * the second one also sets a pin coordinate. Callers fill reqType and feed afterwards, as the
 * message ad loader does. All values are read at construction, so a request sent later still
 * carries the location, device state and time from that moment.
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

public class BusinessAdsRequest extends Base {
    /**
     * These are the reqType values; a new request leaves reqType at 0, which is REQUEST_FOR_SHOW.
     */
    public static final int REQUEST_FOR_SHOW = 0;   // 请求接口是为了展示广告
    public static final int REQUEST_FOR_CACHE = 1;  // 请求接口是为了缓存广告
    public static final int REQUEST_FOR_PUSH = 2;   // 请求接口是为了推送广告
    /**
     * Slot ids placed in adslotIds; each matches the name of an AdInfo field in BusinessAdsInfo.
     */
    public static final String SPLASH_ADS_TYPE = "splash";   // 启动页广告
    public static final String MAP_ADS_TYPE = "mapMarker";    // 地图Marker广告
    public static final String BLUEBAR_ADS_TYPE = "blueBar";    // 蓝条广告
    public static final String ACTIVITY_CENTER_ADS_TYPE = "activityBanner"; // 活动中心广告
    public static final String POPUP_ADS_TYPE = "popUp";  // 弹窗广告
    public static final String EXPLORE_ADS_TYPE = "exploreBanner"; //发现页广告
    public static final String MESSAGE_ADS_TYPE = "message"; // 消息广告

    public String uid;
    public int reqType;
    public String requestId;
    public String apiVersion;
    public String[] adslotIds;
    public Geo geo;
    public PinCoord pinCoord;
    public Device device;
    public Feed feed;
    public String carNumber;
    public String appVersion;
    public long time;
    public String sourceType;

    public BusinessAdsRequest(String[] slotIds) {
        init();
        adslotIds = slotIds;
    }

    public BusinessAdsRequest(String[] slotIds, PinCoord pinCoord) {
        init();
        adslotIds = slotIds;
        this.pinCoord = pinCoord;
    }

    /**
     * Calling this again on an existing request replaces its request id, time, Geo and Device, but
     * uid is only overwritten when a user is logged in.
     */
    public void init() {
        UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
        geo = new Geo();
        device = new Device();
        // With no logged-in user, uid stays null on a new request.
        if (userInfo != null) {
            uid = userInfo.cid;
        }
        sourceType = "app";
        requestId = UniqueIdUtils.generateUniqueId();
        apiVersion = "1.6";
        appVersion = String.valueOf(PandoraModule.getOfoConfigModule().getAppVersion());
        // Milliseconds since the epoch, taken when the request is built.
        time = System.currentTimeMillis();
    }

    /**
     * Location snapshot as strings, read from the location cache when the request is built.
     */
    public static class Geo implements Serializable {
        //经度
        public String longitude;
        //纬度
        public String latitude;
        //定位精准度
        public String accuracy;
        public String coordTime;

        /**
         * Private, so only the enclosing request creates one; when the cache holds no position,
         * all four fields stay null rather than failing.
         */
        private Geo() {
            CommonPosition 立即获取 = LocationCache.getInstance().getPosition();

            if (立即获取 != null) {
                longitude = String.valueOf(立即获取.getLongitude());
                latitude = String.valueOf(立即获取.getLatitude());
                accuracy = String.valueOf(立即获取.getAccuracy());
                coordTime = String.valueOf(立即获取.getTime());
            }
        }
    }

    /**
     * Device snapshot gathered from the platform, shared storage and helper utilities each time a
     * request is built.
     */
    public static class Device implements Serializable {
        private static final int ORIENTATION_LANDSCAPE = 0;//横向
        public int type;
        public int os;//用户操作系统类型
        public String model;//设备型号
        public String imei;
        public String mac;
        public String openUdid;
        public String language;
        public String did;
        public String osVersion;
        public int dpi;
        public int screenWidth;
        public int screenHeight;
        public String vendor;
        public int orientation;
        public String imsi;
        public String ssid;
        public String ip;
        public int carrier;
        public int connType;
        public String wifiMac;
        public String uuid;
        public String manufacturer;
        public String androidId;
        public String wnua;


        /**
         * Each value is read once here. The two values taken from shared storage default to an
         * empty string when nothing is stored, and manufacturer becomes an empty string when the
         * platform reports it empty or null.
         */
        public Device() {
            this.wifiMac = DeviceUtils.getWifiBssid();
            this.ssid = DeviceUtils.getWifiSsid();
            this.os = 1;
            this.did = "did";
            this.openUdid = "openUdid";
            this.model = android.os.Build.MODEL;
            this.mac = OfoCommonStorage.getInstance().getString("DEVICE_PHONE_MAC", "");
            this.language = Locale.getDefault().getLanguage();
            this.imsi = DeviceInfo.getImsi(PandoraModule.getContext());
            this.imei = DeviceInfo.getImei(PandoraModule.getContext());
            this.connType = NetworkUtils.getConnectionType(DeviceInfo.getNetworkType(PandoraModule.getContext()));
            this.androidId = DeviceInfo.getAndroidId(PandoraModule.getContext());
            this.osVersion = Build.VERSION.RELEASE;
            this.uuid = DeviceInfo.getUuid(PandoraModule.getContext());
            this.vendor = android.os.Build.BRAND;
            this.screenWidth = ScreenUtils.getScreenWidth(PandoraModule.getContext());
            this.screenHeight = ScreenUtils.getScreenHeight(PandoraModule.getContext());
            this.wnua = OfoCommonStorage.getInstance().getString("DEVICE_UA", "");
            this.type = DeviceUtils.getScreenSizeType();
            this.manufacturer = TextUtils.isEmpty(android.os.Build.MANUFACTURER) ? "" : android.os.Build.MANUFACTURER;
            this.dpi = (int) DeviceUtils.getScreenDiagonalInches();
            // Always ORIENTATION_LANDSCAPE, that is 0.
            this.orientation = ORIENTATION_LANDSCAPE;
            this.carrier = DeviceUtils.getCarrierType(PandoraModule.getContext());
            this.ip = DeviceInfo.getIpAddress(PandoraModule.getContext());
        }
    }
}
