/*
 * Builds a serializable ad request when constructed. The constructor reads the logged-in user,
 * sets fixed client values, a time-based request id and the device IP, and creates nested Geo and
 * Device objects. Those objects in turn read the last known position and the device, network and
 * screen details from the shared application context. All gathering happens in constructors, so
 * each instance reflects the state at the moment it is made. The context from PandoraModule must
 * be available before any instance is built.
 */
package so.ofo.labofo.adt.business.ad;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.selvania.analytics.sdk.util.MD5Utils;
import com.selvania.analytics.sdk.util.SensorsDataUtils;

import java.io.Serializable;
import java.util.Locale;

import so.ofo.labofo.OfoApp;

public class BusinessAdsRequest implements Serializable {
    public String apiVersion;

    public String sourceType;  //请求渠道
    public String uid;  // 用户的唯一标识
    public String ip;

    public String requestId;  //请求的唯一标识
    public String appVersion; // 客户端ofo版本号
    public String[] adslotIds;  // 请求广告位列表
    public Geo geo; // 位置信息
    public Device device; // 设备基本信息

    /**
     * Geo and Device are filled before the other fields; uid stays null when no user is logged in.
     */
    public BusinessAdsRequest(String[] adslotIds) {
        UserInfoV4_user user = PandoraModule.getLoginModule().getUserInfo();
        geo = new Geo();
        device = new Device();
        if (user != null) {
            uid = user.cid; // 用户id
        }

        sourceType = "app";
        this.adslotIds = adslotIds;

        // The id is a hash of the current millisecond time, so two requests built in the same
        // millisecond get the same id.
        requestId = MD5Utils.md5(String.valueOf(System.currentTimeMillis()));
        apiVersion = "1.1"; // 固定写死
        // The app version is a fixed constant here rather than read from the installed package.
        appVersion = String.valueOf(14645);
        ip = DeviceInfo.getIpAddress(PandoraModule.getContext());

    }

    /**
     * 地址信息
     */
    public static class Geo {
        public float longitud;
        public float latitude;

        /**
         * Without a location both coordinates stay 0.
         */
        private Geo() {
            // The position is read once at construction, so later moves do not change an existing
            // Geo.
            CommonPosition location = PositioningHub.getInstance().getLastPosition();
            if (location != null) {
                longitud = location.getLongitude();  // 经度
                latitude = location.getLatitude();  // 纬度
            }
        }
    }

    /**
     * 设备信息
     */
    public static class Device {
        // 基础信息
        public int os; // 操作系统
        public String language; // 系统语言
        public String type;
        public int connType; // 网络连接类型
        public String model; // 设备型号
        public String vendor; // 设备生产厂商
        public String osVersion; // 操作系统版本号
        public int screenWidth; // 设备屏幕宽度像素值
        public int screenHeight; // 设备屏幕高度像素值
        // IMEI序列号
        public String imei;
        public String androidId;
        /* 用户WIFI mac */
        public String mac;
        /* 用户所在wifi的ssid */
        public String ssid;
        public String wnua;// ofo应用的user-agent
        // ofo唯一标识符
        public String uuid;
        /* 运营商标志SIM卡标示 */
        public String imsi;
        public String wifiMac; // 接入的wifi mac地址


        /**
         * The constructor is public, unlike Geo's, so a Device can be built on its own; every
         * value is read once here and never refreshed.
         */
        public Device() {
            WifiManager wifi = (WifiManager) PandoraModule.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Without connection info, wifiMac and ssid stay null.
            if (info != null) {
                wifiMac = info.getBSSID();
                ssid = info.getSSID();
            }
            os = 1;  // 操作系统  其中1代表Android系统
            model = Build.MODEL;
            mac = DeviceUtils.getMacAddress(PandoraModule.getContext());
            language = Locale.getDefault().getLanguage();
            imsi = DeviceInfo.getImsi(PandoraModule.getContext());
            imei = DeviceInfo.getImei(PandoraModule.getContext());
            // The raw network type from DeviceInfo is mapped to the numeric code sent in connType.
            connType = NetworkUtils.getConnectionType(DeviceInfo.getNetworkType(PandoraModule.getContext()));
            androidId = DeviceInfo.getAndroidId(PandoraModule.getContext());
            osVersion = Build.VERSION.RELEASE;
            uuid = DeviceInfo.getUuid(PandoraModule.getContext());
            vendor = Build.BRAND;
            screenWidth = ScreenUtils.getScreenWidth(PandoraModule.getContext());
            screenHeight = ScreenUtils.getScreenHeight(PandoraModule.getContext());
            // The user agent is read through OfoApp's context, while every other read in this
            // constructor uses the Pandora context.
            wnua = SensorsDataUtils.getUserAgent(OfoApp.getAppContext());
            // The screen size category is sent as its decimal string.
            type = String.valueOf(DeviceUtils.getScreenSizeType());
        }


    }


}
