/*
 * Wraps two push SDKs, the com.igexin.sdk PushManager and the com.coloros.mcssdk PushManager,
 * behind one process-wide instance, and mirrors alias, tag and silent-time calls to both. init
 * must run first: it stores the application context that later calls pass to the igexin manager,
 * and it starts that manager's service. registerIntentService then registers the intent service
 * and registers the second SDK if the manifest holds both credential keys. A successful register
 * id from the second SDK is forwarded to OfoVendorPushManager listeners. Every setter catches any
 * Throwable, so failures are silent.
 */
package com.zenvevel.ofopush.getui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.zenvevel.ofopush.OfoVendorPushManager;
import com.zenvevel.ofopush.service.GetuiIntentService;
import com.zenvevel.ofopush.service.GetuiPushService;

import java.util.ArrayList;
import java.util.List;

public class GetuiPushClient {
    private static final String clientTag = "GetuiPushClient";
    private static final String logTag = "OPPO_PUSH";
    /**
     * Created eagerly when the class loads; context stays null until init is called.
     */
    private static final GetuiPushClient INSTANCE = new GetuiPushClient();

    private Context context;

    @NonNull
    public static GetuiPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so a passed Activity is not
        // held by this singleton.
        this.context = context.getApplicationContext();
        initialize();
    }
    public void initialize(){
        PushManager.getInstance().initialize(context, GetuiPushService.class);
    }

    public void registerIntentService(){
        // Each call also repeats the registration with the second SDK through registerOppoPush.
        PushManager.getInstance().registerPushIntentService(context,
                GetuiIntentService.class);
        //oppo推送注册
        registerOppoPush();
    }

    private void registerOppoPush() {
        try {
            //注册第三方推送回调
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Credentials come from the application's manifest meta-data. Both values are trimmed,
            // and register is called only when neither is null or empty after trimming, so a key
            // of "  " is skipped.
            if (appInfo != null && appInfo.metaData != null) {
                String appSecret = appInfo.metaData.getString("OPPO_APPSECRET");
                String appKey = appInfo.metaData.getString("OPPO_APPKEY");
                if (appSecret != null) {
                    appSecret = appSecret.trim();
                }
                if (appKey != null) {
                    appKey = appKey.trim();
                }
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                    com.coloros.mcssdk.PushManager.getInstance().register(context, appKey, appSecret, new PushCallback() {
                        @Override
                        public void onRegister(int code, String registerId) {
                            //code 0为成功
                            if (code == 0) {
                                // Only code 0 counts as success; the register id then goes to
                                // OfoVendorPushManager listeners with the constant 4, while every
                                // code is logged.
                                OfoVendorPushManager.getInstance().notifyListeners(4, registerId);
                            }
                            Log.d(logTag, "on register " + code + ", register id is " + registerId);
                        }

                        @Override
                        public void onSetPushTime(int code, String pushTime) {

                        }

                        @Override
                        public void onGetPushStatus(int code, int state) {

                        }

                        @Override
                        public void onGetNotificationStatus(int code, int state) {

                        }

                        @Override
                        public void onSetAliases(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onUnsetAliases(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onGetAliases(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onUnRegister(int code) {
                            Log.d(logTag, "on unRegister " + code);
                        }

                        @Override
                        public void onSetTags(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onUnsetTags(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onGetTags(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onSetUserAccounts(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onUnsetUserAccounts(int code, List<SubscribeResult> result) {

                        }

                        @Override
                        public void onGetUserAccounts(int code, List<SubscribeResult> result) {

                        }
                    });
                }
            }
        } catch (Throwable t) {
        }
    }

    public void bindAlias(String alias){
        try {
            // If the igexin call throws, the shared catch also skips the second SDK, so the two
            // can end up holding different aliases.
            PushManager.getInstance().bindAlias(context, alias);

            List<String> aliases = new ArrayList<>();
            // The second SDK takes a list, so the single alias is wrapped in a one-element list.
            aliases.add(alias);
            //oppo绑定别名
            com.coloros.mcssdk.PushManager.getInstance().setAliases(aliases);
        } catch (Throwable t){}

    }

    public void unbindAlias(String alias) {
        try {
            PushManager.getInstance().unBindAlias(context, alias, false);
            //oppo解绑别名
            com.coloros.mcssdk.PushManager.getInstance().unsetAlias(alias);
        } catch (Throwable t){}
    }

    public void setTags(Tag[] tags) {
        try {
            // The current time in milliseconds, as a string, is passed as the third argument of
            // setTag, so each call sends a new value.
            PushManager.getInstance().setTag(context, tags, System.currentTimeMillis() + "");
            //oppo 绑定标签
            List<String> aliases = new ArrayList<>();
            // A null array reaches both SDKs as null. Otherwise each Tag's name goes into the list
            // named aliases, so tags "a" and "b" give ["a", "b"].
            if (tags == null) {
                com.coloros.mcssdk.PushManager.getInstance().setTags(null);
            } else {
                for (Tag tag : tags) {
                    aliases.add(tag.getName());
                }
                com.coloros.mcssdk.PushManager.getInstance().setTags(aliases);
            }
        } catch (Throwable t) {}
    }

    public String getSdkVersion() {
        // Unlike the setters this has no catch; call it after init so context is set.
        return PushManager.getInstance().getVersion(context);
    }

    public String getClientId() {
        return PushManager.getInstance().getClientid(context);
    }

    public void setSilentTime(int beginHour, int duration) {
        try {
            // The igexin setSilentTime gets the hours unchanged. The second SDK gets days 1 to 7
            // and a window from beginHour:00 to (beginHour + duration):00, so beginHour 8 and
            // duration 2 give 8:00 to 10:00.
            PushManager.getInstance().setSilentTime(context, beginHour, duration);
            //oppo对Push通道消息进行免打扰设定
            List<Integer> integers = new ArrayList<>();
            //设定星期为七天
            integers.add(1);
            integers.add(2);
            integers.add(3);
            integers.add(4);
            integers.add(5);
            integers.add(6);
            integers.add(7);
            //每天的什么时间到什么时间
           com.coloros.mcssdk.PushManager.getInstance().setPushTime(integers, beginHour, 0, beginHour + duration, 0);
        } catch (Throwable t){}
    }

    public void pausePush() {
        try{
            // Only the second SDK is paused; the igexin manager is left running.
            com.coloros.mcssdk.PushManager.getInstance().pausePush();
        }catch (Throwable t){}
    }
}
