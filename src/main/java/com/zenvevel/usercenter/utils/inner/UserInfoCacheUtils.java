/*
 * Loads the user tab and item configuration. It prefers the object stored in preferences under
 * "user_main_info", and otherwise parses the bundled asset userMainInfo.json with Gson, taking its
 * prod or qa section according to the production flag.
 */
package com.zenvevel.usercenter.utils.inner;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.common.IOUtils;
import com.zenvevel.usercenter.model.UserMainCache;
import com.zenvevel.usercenter.model.UserTabAndItemInfo;

import java.io.InputStream;

/**
 * User信息
 */
@NBSInstrumented
public class UserInfoCacheUtils {
    private static String cacheFileName = "userMainInfo.json";

    public static UserTabAndItemInfo loadUserMainInfo() {
        UserTabAndItemInfo userTabAndItemInfo = PreferencesManager.getInstance().getObject("user_main_info", UserTabAndItemInfo.class);
        // Only a null preference result triggers the asset fallback; a stored object is returned
        // as is.
        return userTabAndItemInfo == null ? loadLocalUserMainInfo() : userTabAndItemInfo;
    }

    public static UserTabAndItemInfo loadLocalUserMainInfo() {
        UserTabAndItemInfo tabAndItemInfo = new UserTabAndItemInfo();
        try {
            InputStream in = PandoraModule.getContext().getResources().getAssets().open(cacheFileName);
            String json = IOUtils.readAsString(in);
            Gson gson = new Gson();
            // gson was just constructed, so the instanceof test holds and the instrumented
            // fromJson path is the one that runs.
            UserMainCache mainCache = !(gson instanceof Gson) ? gson.fromJson(json, UserMainCache.class)
                    : NBSGsonInstrumentation.fromJson(gson, json, UserMainCache.class);
            tabAndItemInfo = PandoraModule.getOfoConfigModule().isProduction() ? mainCache.prod : mainCache.qa;
        } catch (Exception e) {
            // Any failure, such as a missing asset or unparsable JSON, is only logged, and the
            // empty object created above is returned in its place.
            LogUtil.error("formatUserTabAndItemInfoFromLocal error");
        }
        return tabAndItemInfo;
    }

}
