/*
 * Tracks when the whole app goes to the foreground or background and follows each activity's
 * lifecycle, using shared fields to link the two. Process events from ProcessLifecycleOwner stop
 * or resume journey polling and record lastStopTime and stoppedInBackground; the next activity to
 * be created or started reads them to decide whether to relaunch the splash entry screen. The
 * activity callbacks keep currentActivity pointing at the resumed activity. Push messages and
 * screenshots both show their popups over that activity, and a screenshot watcher is registered on
 * each resume and unregistered on pause.
 */
package so.ofo.labofo.app;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvevel.commercial.dialogad.PopUpAdsManager;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.ofopush.OfoPushModule;
import com.zenvevel.ofopush.notification.NotifyWindowView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IPushModule;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.shotwatch.ScreenshotData;
import com.zenvevel.pandora.shotwatch.ShotWatch;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.widget.view.ScreenShotPopupWindow;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.BleScanManager;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.model.TopNotifyMessage;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.views.popup.TopNotifyPopupWindow;

public class OfoLifecycleObserver implements Application.ActivityLifecycleCallbacks, LifecycleObserver{

    private Application application;
    private ShotWatch shotWatch;
    /**
     * Static and weak, so any code can reach the foreground activity without keeping a finished
     * activity alive. Readers must check get() for null.
     */
    public static WeakReference<Activity> currentActivity;

    private ScreenShotPopupWindow screenShotPopup;
    /**
     * The one top notification popup, reused across push messages. topNotifyActivity records the
     * activity it was built with, so the popup can be released when that activity is destroyed.
     */
    private TopNotifyPopupWindow topNotifyPopup;
    private Activity topNotifyActivity;

    /**
     * The background time after which returning shows the splash again: 2 * 60 * 1000 = 120000 ms
     * with the long setting, otherwise 30 * 1000 = 30000 ms. It is read once, when the observer is
     * built.
     */
    private long splashIntervalMs = PandoraModule.getOfoConfigModule().useLongSplashInterval() ?
            2 * 60 * 1000L : 30 * 1000L;
    /**
     * Set only in onAppStop, together with stoppedInBackground, so showSplashIfNeeded never
     * compares against the initial zero.
     */
    private long lastStopTime;
    private boolean stoppedInBackground = false;

    /**
     * Tells the first process ON_RESUME (cold launch) apart from later returns from the
     * background.
     */
    private boolean firstResume = true;

    public OfoLifecycleObserver(Application app) {
        application = app;
        // Registering here makes the annotated onApp* methods receive process-wide events,
        // starting with ON_CREATE.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    // 监听App整体生命周期
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onAppCreate() {
        // 添加推送拦截器
        OfoPushModule.getInstance().addInterceptor(
                new IPushModule.PushInterceptor() {
                    @Override
                    public boolean shouldIntercept(HashMap<String, Object> msgContent) {
                        // A missing type still yields a string here because String.valueOf never
                        // returns null.
                        String type = String.valueOf(msgContent.get("type"));
                        boolean shouldIntercept = false;
                        if (TextUtils.isEmpty(type) || ("dingMsg").equals(type)) {
                            Object content = msgContent.get("content");
                            if (null != content) {
                                // The message is claimed as soon as a content field exists, before
                                // parsing starts. Parsing runs on the io scheduler and the popup
                                // is shown on the main thread, so the parse result cannot change
                                // the return value.
                                shouldIntercept = true;
                                // parse message content and create message bean
                                Single.just(msgContent).map(new Function<HashMap<String, Object>, TopNotifyMessage>() {
                                    @Override
                                    public TopNotifyMessage apply(HashMap<String, Object> map) throws Exception {
                                        // The content object's text form must be JSON for
                                        // TopNotifyMessage, or Gson throws and onSuccess is never
                                        // called.
                                        return new Gson().fromJson(content.toString(), TopNotifyMessage.class);
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSingleObserver<TopNotifyMessage>() {
                                    @Override
                                    public void onSuccess(TopNotifyMessage message) {
                                        super.onSuccess(message);
                                        // A message is shown only if an activity is still alive
                                        // and it has at least two buttons. Button 0 supplies only
                                        // a title; button 1 supplies a title and the url.
                                        if (currentActivity != null && currentActivity.get() != null
                                                && message.buttons != null && message.buttons.size() >= 2) {
                                            // The popup is built with the first activity that
                                            // receives a message and reused for later ones, even
                                            // if a different activity is now current. If it is
                                            // already showing, it is dismissed before new content
                                            // is set.
                                            if (null == topNotifyPopup) {
                                                topNotifyPopup = new TopNotifyPopupWindow(currentActivity.get());
                                                topNotifyActivity = currentActivity.get();
                                            } else if (topNotifyPopup.isShowing()) {
                                                topNotifyPopup.dismiss();
                                            }
                                            topNotifyPopup.setContent(message.title, message.content, message.buttons.get(0).title, message.buttons.get(1).title, message.buttons.get(1).url);
                                            topNotifyPopup.show(currentActivity.get());
                                            StatisticEvent.trackView(R.string.dingbutongzhi_pg_01, "dingbutongzhi_pg_01");
                                        }
                                    }
                                });

                            }
                        }
                        return shouldIntercept;
                    }
                }
        );
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onAppStart() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onAppResume() {
        LogUtil.onLifeCycle(application, LogUtil.AppLifeCycle.APP_RESUME);

        // Every resume after the first is a return from the background. It reverses the polling
        // stop from onAppStop and restarts BLE scanning, and it applies the theme patch only for a
        // logged-in user.
        if (!firstResume) {
            if (LoginManager.getInstance().isLoggedIn()) {
                PatchInstaller.getInstance().checkAndInstallThemePatch();
            }

            JourneyRepository.getInstance().setPollingEnabled(true);

            StatisticEvent.trackView(R.string._view_app_launch, "app_resume");

            BleScanManager.getInstance().startScan(application, BleScanManager.SCAN_TYPE_TWO);
        } else {
            // Cleared before anything else, so this branch runs once per process. The launch
            // location is logged through a one-shot position callback as "latitude:longitude".
            firstResume = false;
            StatisticEvent.trackView(R.string._view_app_launch, "app_launch");

            PositioningHub.getInstance().addCallbackOnce(new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(@NonNull CommonPosition position) {
                    StatisticEvent.trackView(R.string._view_app_launch_location,
                            String.format("%f:%f", position.getLatitude(), position.getLongitude()));

                }
            });
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        LogUtil.onLifeCycle(application, LogUtil.AppLifeCycle.APP_STOP);

        // For example, stopping at time T and creating an activity at T + 45000 passes the check
        // in showSplashIfNeeded with the 30000 ms interval, but not with 120000 ms.
        lastStopTime = System.currentTimeMillis();
        JourneyRepository.getInstance().setPollingEnabled(false);

        // Arms the check; it is disarmed by the first activity that is created or started
        // afterwards.
        stoppedInBackground = true;
    }

    private void showSplashIfNeeded(Activity activity) {
        // Cleared even when the interval has not passed, so the created and started callbacks of
        // one activity cannot both trigger the splash, and no later activity retries until the
        // next stop.
        stoppedInBackground = false;

        // 在 onActivityCreated,onActivityStarted 中判断是否需要显示闪屏页及启动弹窗
        if (System.currentTimeMillis() - lastStopTime >= splashIntervalMs) {
            Intent intent = EntryActivity.createIntent(activity);

            // A null intent means no splash is started; the ad popup check is then broadcast only
            // if the ads manager allows showing again.
            if (null != intent) {
                activity.startActivity(intent);

                if (PopUpAdsManager.getInstance().shouldShowAgain()) {
                    PopUpAdsManager.getInstance().resetShowingIfExpired();
                }
                LocalBroadcastManager.getInstance(application)
                    .sendBroadcast(new Intent("INTENT_CHECK_AD_POPUP"));
            } else if (PopUpAdsManager.getInstance().shouldShowAgain()) {
                LocalBroadcastManager.getInstance(application)
                    .sendBroadcast(new Intent("INTENT_CHECK_AD_POPUP"));
            }
        }
    }

    // 监听Activity生命周期
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_CREATE);

        // The check runs on both create and start, because a return from the background may
        // restart an existing activity without creating a new one.
        if (stoppedInBackground) showSplashIfNeeded(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_START);

        if (stoppedInBackground) showSplashIfNeeded(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resumed activity replaces the reference, so it always holds the latest foreground
        // activity.
        currentActivity = new WeakReference<Activity>(activity);

        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_RESUME);

        // 监听截图事件
        setupShotWatch(currentActivity);
        // A fresh ShotWatch is built for each resume; registering here and unregistering in
        // onActivityPaused limits screenshot detection to the foreground activity.
        shotWatch.register();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_PAUSE);
        shotWatch.unregister();
        NotifyWindowView.getInstance().clearAll();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.onLifeCycle(activity, LogUtil.AppLifeCycle.ACTIVITY_DESTROY);
        // Releases the shared popup only when the activity it was built with is destroyed; the
        // next message then builds a new popup.
        if (topNotifyPopup != null && activity == topNotifyActivity) {
            if (topNotifyPopup.isShowing()) {
                topNotifyPopup.dismiss();
            }
            topNotifyPopup = null;
            topNotifyActivity = null;
        }
    }

    // 监听截图事件
    private void setupShotWatch(final WeakReference<Activity> activityRef) {
        // With no live activity the previous ShotWatch is kept, and the register call that follows
        // registers it again.
        if (activityRef.get() == null) {
            return;
        }
        shotWatch = new ShotWatch(application.getContentResolver(), new ShotWatch.Listener() {
            @Override public void onScreenshot(ScreenshotData screenshotData) {
                // 仅在已登录且远程配置开启时处理截图
                if (!PandoraModule.getLoginModule().isLoggedIn()
                        || !PandoraModule.getOfoConfigModule().isScreenshotPopupEnabled()) {
                    return;
                }

                Uri imgUri = Uri.parse(screenshotData.getPath());
                // A new screenshot is ignored while the previous popup is still visible, so popups
                // never stack.
                if (screenShotPopup != null && screenShotPopup.isShowing()) {
                    return;
                }
                // Waits two seconds before showing the popup, then shows it on the main thread.
                Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(new CommonObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Shows the popup only on an activity that is not finishing. isDestroyed
                        // exists only from API 17 (JELLY_BEAN_MR1), so older versions check
                        // isFinishing alone.
                        if (activityRef.get() != null && !activityRef.get().isFinishing()
                                && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && !activityRef.get().isDestroyed()) || (
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1))) {
                            screenShotPopup = new ScreenShotPopupWindow(imgUri, activityRef.get());

                            screenShotPopup.showAtTop(activityRef.get(),
                                    new ScreenShotPopupWindow.OnFeedBackClickListener() {
                                        @Override
                                        public void onJumpClicked() {
                                            StatisticEvent.trackClick(R.string.feedback_click_180319, "entry3");
                                            screenShotPopup.dismiss();
                                            // The feedback page URL is the ORDER_SERVER base
                                            // followed by the feedback_url string, and the
                                            // screenshot path is passed along for attaching.
                                            OfoRouter.getInstance().route("feedback").withString("url"
                                                    , Static.getServer(R.string.ORDER_SERVER)
                                                    + activityRef.get().getString(R.string.feedback_url))
                                                    .withString("image_path", screenshotData.getPath()).navigate();
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }
}
