/*
 * Handles push messages tagged with their source, such as Getui or MQTT, drops repeats by message
 * id, and turns the rest into system notifications or other actions. One instance does all setup
 * in its constructor: it hooks activity lifecycle callbacks in the main process, starts the Getui
 * client, registers itself with PandoraModule, purges stored ids older than a day, and follows
 * login changes to bind or unbind the Getui alias and start MQTT for the user's cid. Messages
 * enter through handleMessage, pass the duplicate check, then reach dispatchMessage, which asks
 * interceptors first and then routes by the payload's type field.
 */
package com.zenvevel.ofopush;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.ofopush.api.PushApi;
import com.zenvevel.ofopush.database.PushDao;
import com.zenvevel.ofopush.getui.GetuiPushClient;
import com.zenvevel.ofopush.notification.Message;
import com.zenvevel.ofopush.notification.NotifyWindowView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.module.IPushModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.rxandroid.CommonMayBeObserver;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RomUtil;
import com.zenvevel.pandora.utils.android.SystemUtils;
import com.zenvevel.push.MQTTPushModule;

import so.ofo.labofo.utils.vendor.PushBridgeActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance exists per process, built on the first getInstance call. Its constructor reads
 * PandoraModule.getContext() and the login, user and config modules, so those must be ready before
 * anything touches getInstance.
 */
@NBSInstrumented
public class OfoPushModule implements IPushModule {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. cleanOldMessages subtracts it
     * from the current time to get the cutoff for stored message ids.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Every notification is posted with this same id and no tag, so a new push replaces the one
     * already shown instead of adding a second entry.
     */
    private static final int NOTIFICATION_ID = 20160402;
    /**
     * Channel id used on Android 8.0 and later, except on OPPO ROMs, where the notification
     * targets a different id.
     */
    private static final String CHANNEL_ID = "so.ofo.labofo.push";

    private Context context;
    private PushDao pushDao;
    private PushApi pushApi;
    /**
     * Set by the login listener from the cached or freshly fetched user. On logout its cid is the
     * alias that gets unbound, and then it is cleared to null.
     */
    private UserInfoV4_user currentUser;

    private OfoPushModule() {
        init();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when this class is first initialized, which happens
     * inside getInstance. Creation is lazy and happens once, even with concurrent callers.
     */
    private static class OfoPushModuleHandler {
        public static final OfoPushModule INSTANCE = new OfoPushModule();
    }

    public static OfoPushModule getInstance() {
        return OfoPushModuleHandler.INSTANCE;
    }

    private void init() {
        context = PandoraModule.getContext();
        // Lifecycle callbacks are registered only in the main process.
        // PushLifecycleCallbacks.foreground, read in showNotification, is therefore maintained
        // only there.
        if (SystemUtils.isMainProcess(context)) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new PushLifecycleCallbacks());
        }
        // Assigns the field through the lazy getter, so the DAO exists before cleanOldMessages and
        // any message handling run.
        pushDao = getPushDao();
        GetuiPushClient.getInstance().init(context);
        GetuiPushClient.getInstance().registerIntentService();
        PandoraModule.getInstance().setPushModule(this);
        // Called on every construction, so stored ids are purged once per process start.
        cleanOldMessages();
        //注册或退出根据绑定的cid来订阅topic
        PandoraModule.getLoginModule().subscribeLogin(new ILoginModule.LoginStateChangedListener() {
            @Override
            public void onLoginChanged(boolean isLogin) {
                // On login, a cached user is used at once. Otherwise the user is fetched, and both
                // the alias binding and MQTT start wait for that fetch.
                if (isLogin) {
                    currentUser = PandoraModule.getUserModule().getCachedUser();
                    if (currentUser != null) {
                        GetuiPushClient.getInstance().bindAlias(currentUser.cid);
                        initMqtt(currentUser.cid, PandoraModule.getLoginModule().getPhone());
                    } else {
                        // The fetch is subscribed on an io thread with no observeOn, so onSuccess
                        // runs on whatever thread the fetch emits on, not the main thread.
                        PandoraModule.getUserModule().fetchUser().subscribeOn(Schedulers.io()).subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                            @Override
                            public void onSuccess(UserInfoV4_user userInfo) {
                                super.onSuccess(userInfo);
                                currentUser = userInfo;
                                initMqtt(currentUser.cid, PandoraModule.getLoginModule().getPhone());
                                GetuiPushClient.getInstance().bindAlias(currentUser.cid);
                            }
                        });
                    }
                } else {//退出登录
                    // initMqtt with an empty cid still applies the MQTT debug, logger and gateway
                    // settings, but it skips MQTTPushModule.init, because that step requires a
                    // non-empty cid.
                    if (currentUser != null) {
                        GetuiPushClient.getInstance().unbindAlias(currentUser.cid);
                        initMqtt("", PandoraModule.getLoginModule().getPhone());
                        currentUser = null;
                    } else if (currentUser == null) {
                        initMqtt("", PandoraModule.getLoginModule().getPhone());
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless MQTT is enabled in config. When it is enabled, it sets debug mode and a
     * logger that forwards to LogUtil, points the gateway constants at the configured host, and
     * starts the connection only for a non-empty cid. For example, initMqtt("", phone) configures
     * logging and the gateway but never calls init.
     */
    private void initMqtt(String cid, String phone) {
        if (PandoraModule.getOfoConfigModule().isMqttEnabled()) {
            MQTTPushModule.getInstance().setDebug(PandoraModule.getOfoConfigModule().isDebugEnabled());
            MQTTPushModule.getInstance().setLogger(new MQTTPushModule.Logger() {
                @Override
                public void info(String msg, Object... args) {
                    LogUtil.info(msg, args);
                }

                @Override
                public void debug(String msg, Object... args) {
                    LogUtil.debug(msg, args);
                }

                @Override
                public void error(String msg, Object... args) {
                    LogUtil.error(msg, args);
                }

                @Override
                public void error(Throwable tr, String msg, Object... args) {
                    LogUtil.error(tr, msg, args);
                }
            });
            // The push gateway sits on the configured push host, as the PushApi service does.
            String gatewayUrl = getGatewayUrl();
            // Both the production and test gateway constants get the same address. If no base URL
            // is configured, the constants keep their current values.
            if (!TextUtils.isEmpty(gatewayUrl)) {
                com.zenvevel.push.constant.Constants.gatewayUrl = gatewayUrl;
                com.zenvevel.push.constant.Constants.testGatewayUrl = gatewayUrl;
            }
            if (!TextUtils.isEmpty(cid)) {
                MQTTPushModule.getInstance().init(
                        context, cid, phone, PandoraModule.getOfoConfigModule().isMqttDebugEnabled());
            }
        }
    }

    /**
     * The MQTT gateway's address on the configured push host, or null when no host is configured.
     */
    @Nullable
    private String getGatewayUrl() {
        // Builds the address from the configured base URL plus the path of the current gateway
        // constant. For example, a base of "H/" and a gateway path of "/P" gives "H/P". Because
        // initMqtt writes that result back into the constant, a later call reads path "/P" again,
        // so repeated calls stay stable.
        String host = PandoraModule.getOfoConfigModule().getBaseUrl();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // One trailing slash is removed because Uri.getPath() of a full URL starts with "/".
        // Without this, "H/" would become "H//P".
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + android.net.Uri.parse(com.zenvevel.push.constant.Constants.gatewayUrl).getPath();
    }

    /**
     * Deletes stored message ids recorded more than a day before this process started, on an io
     * thread. After its record is gone, an id that arrives again passes the duplicate check and is
     * shown again. Records written during the current run are kept until a later start.
     */
    private void cleanOldMessages() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                getPushDao().deleteByTime(System.currentTimeMillis() - ONE_DAY_MILLIS);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CommonObserver());
    }

    /**
     * Any Throwable from the Getui SDK is discarded, so callers get no signal about whether push
     * was turned on.
     */
    @Override
    public void enablePush() {
        try {
            PushManager.getInstance().turnOnPush(context);
        } catch (Throwable t) {
        }
    }

    /**
     * Errors are discarded here too, as in enablePush.
     */
    @Override
    public void disablePush() {
        try {
            PushManager.getInstance().turnOffPush(context);
        } catch (Throwable t) {
        }
    }

    /**
     * Topics are Getui aliases. The MQTT connection is not changed.
     */
    @Override
    public void unsubscribeTopic(String topic) {
        GetuiPushClient.getInstance().unbindAlias(topic);
    }

    @Override
    public void subscribeTopic(String topic) {
        GetuiPushClient.getInstance().bindAlias(topic);
    }

    /**
     * Binds the user's cid to both push channels: the Getui alias, and the MQTT connection.
     */
    @Override
    public void bindCid(String cid) {
        // A null or empty cid is ignored, so no alias is bound and MQTT is not started.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        GetuiPushClient.getInstance().bindAlias(cid);
        // The login listener may already have started MQTT for this cid.
        if (!cid.equals(MQTTPushModule.getInstance().getCid())) {
            initMqtt(cid, PandoraModule.getLoginModule().getPhone());
        }
    }

    /**
     * Guarded by this instance's monitor in addInterceptor, removeInterceptor and handleMessage.
     * contains() keeps equal interceptors from being added twice. In dispatchMessage, the first
     * interceptor that returns true stops the message.
     */
    private final List<PushInterceptor> interceptors = new ArrayList<>();

    /**
     * This lock is separate from the instance monitor because the duplicate check runs later on an
     * io thread, after handleMessage has returned and released that monitor.
     */
    private final Object msgIdLock = new Object();

    @Override
    public synchronized void addInterceptor(PushInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public synchronized void removeInterceptor(PushInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /**
     * A null payload is ignored. An empty msgId skips duplicate detection and dispatches
     * synchronously on the caller's thread. A non-empty msgId is checked against the DAO on an io
     * thread and dispatched later on the main thread, so the method returns before that dispatch.
     * For example, id "42" arriving from Getui and then from MQTT is stored the first time and
     * filtered the second time. The catch covers only the synchronous part.
     */
    public synchronized void handleMessage(String msgId, final HashMap<String, Object> payload,
                                           final String source) {
        try {
            LogUtil.info("push.. message %s", "receiveNewMsg");
            if (payload != null) {
                if (TextUtils.isEmpty(msgId)) {
                    dispatchMessage(payload, source);
                } else {
                    Single.just(msgId)
                            .filter(new Predicate<String>() {
                                @Override
                                public boolean test(String id) throws Exception {
                                    // Yields an empty result for an id seen before, so onSuccess
                                    // never runs for it. The id is checked and stored in one step
                                    // before dispatch, so a repeat from any channel is filtered out.
                                    synchronized (msgIdLock) {
                                        if (getPushDao().hasMsgId(id)) {
                                            return false;
                                        }
                                        getPushDao().add(id, System.currentTimeMillis());
                                        return true;
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommonMayBeObserver<String>() {
                                @Override
                                public void onSuccess(String id) {
                                    super.onSuccess(id);
                                    dispatchMessage(payload, source);
                                }
                            });
                }
            }
        } catch (Exception e) {
            LogUtil.error(e, "process push mssage error!");
        }
    }

    /**
     * Creates the DAO with the module's context on first use and returns that same instance
     * afterwards. init calls this before any message can be handled.
     */
    private PushDao getPushDao() {
        if (pushDao == null) {
            pushDao = new PushDao(context);
        }
        return pushDao;
    }

    /**
     * Routing rules: interceptors run first, and any one returning true drops the message. Type
     * "theme" triggers the theme patch check, type "ad" goes to handleAdMessage, and every other
     * type, including a missing one, becomes a notification. For example, {type: "ad", action:
     * "refreshCache"} never reaches showNotification.
     */
    private void dispatchMessage(HashMap<String, Object> payload, String source) {
        for (PushInterceptor interceptor : interceptors) {
            if (interceptor.shouldIntercept(payload)) return;
        }

        // Values are converted with toString(), so a non-string type such as a number is compared
        // by its text form.
        String type = toStringOrNull(payload.get("type"));
        if (!TextUtils.isEmpty(type) && type.equals("theme")) {  //主题补丁
            PatchInstaller.getInstance().checkAndInstallThemePatch();
        } else {
            if (!TextUtils.isEmpty(type) && type.equals("ad")) {
                handleAdMessage(payload);
            } else {
                showNotification(context, payload, source);
            }
        }
    }

    /**
     * Acts only when action is "refreshCache". In that case slotIds must be a list of strings,
     * which is copied into a String[] for refreshCache. For example, slotIds ["a","b"] refreshes
     * those two slots. A missing list or a non-string element throws, and that error is discarded
     * by the catch.
     */
    private void handleAdMessage(HashMap<String, Object> payload) {
        try {
            String action = toStringOrNull(payload.get("action"));
            ArrayList slotIds = (ArrayList) payload.get("slotIds");
            if (!TextUtils.isEmpty(action) && action.equals("refreshCache")) {
                PandoraModule.getInstance().getCommercialModule().refreshCache((String[]) slotIds.toArray(new String[]{}));
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Steps: for MQTT messages, record receipt. Build a tap intent to PushBridgeActivity from
     * type, url, title, id and source. Post the notification through a channel on Android 8.0 and
     * later, or through the compat builder before that. For Getui messages, record the view.
     * Finally, if the app is in the foreground, also queue an in-app window message. A missing id
     * is tracked as "no-id".
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification(Context context, HashMap<String, Object> payload, String source) {
        String id = toStringOrNull(payload.get("id"));
        if ("PUSH_MQTT".equals(source)) {
            if (id != null) {
                StatisticEvent.trackView(com.zenvevel.businessPush.R.string.SocketDidDealMessage_ofo_00001, id);
            } else {
                StatisticEvent.trackView(com.zenvevel.businessPush.R.string.SocketDidDealMessage_ofo_00001, "no-id");
            }
        }

        Intent intent = PushBridgeActivity.getStartIntent(
                context, toStringOrNull(payload.get("type")), toStringOrNull(payload.get("url")),
                toStringOrNull(payload.get("title")), id, source);

        // Notification channels exist only from Android 8.0, so this branch creates one each time
        // before posting. Android keeps the user's settings for a channel id that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_NAME = "云消息";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.setLightColor(context.getResources().getColor(com.zenvevel.businessPush.R.color.ofo_yellow));
            String targetChannelId;
            // On OPPO ROMs, the channel is put into group "OPPO" and only the group is created.
            // The notification then targets channel id "OPPO PUSH", not CHANNEL_ID.
            if (RomUtil.isOppoRom()) {
                String oppoGroupId = "OPPO";
                String oppoGroupName = "OPPO";
                NotificationChannelGroup oppoGroup =
                        new NotificationChannelGroup(oppoGroupId, oppoGroupName);
                oppoGroup.getChannels().add(channel);
                notificationManager.createNotificationChannelGroup(oppoGroup);
                targetChannelId = "OPPO PUSH";
            } else {
                notificationManager.createNotificationChannel(channel);
                targetChannelId = CHANNEL_ID;
            }

            Notification.Builder builder = new Notification.Builder(context, targetChannelId);
            builder.setSmallIcon(com.zenvevel.businessPush.R.drawable.push);
            // 设置通知  大图标
            Bitmap largeIcon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), com.zenvevel.businessPush.R.drawable.square_icon);
            // The large icon is decoded from resources and scaled to 128 by 128 pixels without
            // filtering for every notification.
            builder.setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false));
            builder.setContentTitle(toStringOrNull(payload.get("title")));
            builder.setContentText(toStringOrNull(payload.get("content")));
            builder.setTicker(toStringOrNull(payload.get("content")));
            builder.setAutoCancel(true);
            if (intent != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT means a new intent that matches an
                // earlier one under Intent.filterEquals, which ignores extras, reuses the same
                // PendingIntent. The newest extras then replace the earlier ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID, builder.build());
        } else {
            // Before Android 8.0 there is no channel, so high priority is set on the notification
            // itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSmallIcon(com.zenvevel.businessPush.R.drawable.push);
            // 设置通知  大图标
            Bitmap largeIcon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), com.zenvevel.businessPush.R.drawable.square_icon);
            builder.setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false));
            builder.setContentTitle(toStringOrNull(payload.get("title")));
            builder.setContentText(toStringOrNull(payload.get("content")));
            builder.setAutoCancel(true);
            // With a null intent, tapping only dismisses the notification, because auto-cancel is
            // set.
            if (intent != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID, builder.build());
        }

        // The Getui view event is recorded after the notification is posted. The MQTT event is
        // recorded before the notification is built.
        if ("PUSH_GETUI".equals(source)) {
            if (id != null) {
                StatisticEvent.trackView(com.zenvevel.businessPush.R.string._view_pushid_view_00286, id);
            } else {
                StatisticEvent.trackView(com.zenvevel.businessPush.R.string._view_pushid_view_00286, "no-id");
            }
        }

        // While the app is in the foreground, the message is queued for the in-app window as well
        // as shown as a system notification.
        if (PushLifecycleCallbacks.foreground) {
            NotifyWindowView.getInstance().enqueue(new Message(id,
                    toStringOrNull(payload.get("type")),
                    toStringOrNull(payload.get("content")),
                    intent));
        }
    }

    /**
     * Returns null only for null input. Any other object is converted with toString().
     */
    @Nullable
    private String toStringOrNull(@Nullable Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * Created on first use from the base URL configured at that moment. Later changes to the base
     * URL do not affect the cached service.
     */
    public PushApi getPushApi() {
        if (pushApi == null) {
            pushApi = OfoHttpService.createService(
                    PandoraModule.getOfoConfigModule().getBaseUrl(),
                    PushApi.class);
        }
        return pushApi;
    }
}
