/*
 * Request body for the overview call. The constructor runs init to fill the user, app, device and
 * screen fields, and then stores the requested action names, such as the page-tab badge action.
 */
package com.zenvevel.commercial.model;

import android.os.Build;

import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.common.ScreenUtils;

public class OverviewRequest {
    public static final String pageTabAction = "getPageTabBadge";
    public String[] actions;//行为
    public String uid;
    public String requestId;//请求流水号
    public String apiVersion;//请求协议版本
    public int os;//系统，1：android
    public String appVersion;//app版本号
    public int screenWidth;//客户端屏幕宽度
    public int screenHeight;//客户端屏幕高度
    public String model;//设备信息

    public OverviewRequest(String[] actions) {
        init();
        this.actions = actions;
    }

    /**
     * uid is set only when a user is logged in, so it stays null for guests. requestId is
     * generated fresh on every call, and os is fixed at 1 for Android.
     */
    public void init() {
        UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
        if (userInfo != null) {
            uid = userInfo.cid;
        }
        requestId = UniqueIdUtils.generateUniqueId();
        apiVersion = "1.0";
        os = 1;
        appVersion = String.valueOf(PandoraModule.getOfoConfigModule().getVersionCode());
        screenWidth = ScreenUtils.getScreenWidth(PandoraModule.getContext());
        screenHeight = ScreenUtils.getScreenHeight(PandoraModule.getContext());
        model = Build.MODEL;
    }
}
