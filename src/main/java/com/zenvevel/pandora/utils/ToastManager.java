/*
 * Shows toasts through one shared instance that keeps at most one toast it created on screen,
 * cancelling the previous toast before it makes the next. A toast is shown only when the call is
 * on the main thread and the app counts as in the foreground. That foreground flag is set by
 * activity lifecycle callbacks registered when the instance is first created. Text and resource
 * input is made safe before use, and any exception while building or showing a toast is swallowed.
 */
package com.zenvevel.pandora.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.zenvevel.pandora.PandoraModule;

public class ToastManager {

    private static ToastManager instance;
    /**
     * Holds the last toast made so the next makeToast can cancel it first.
     */
    private Toast currentToast;

    private Context context;

    /**
     * Written by the lifecycle callbacks and read by canShowToast on every show call.
     */
    private boolean appInForeground = false;

    private ToastManager() {
        context = PandoraModule.getContext();

        //监听进程生命周期
        LifecycleObserver lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
            public void onAppResume() {
                appInForeground = true;
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
            public void onAppStop() {
                appInForeground = false;
            }
        };
        // The process lifecycle (ProcessLifecycleOwner, of lifecycle-extensions, which is not in
        // the build) is followed through the activities' callbacks: the app is in the foreground
        // from an activity's resume until no activity is started any more.
        // Created on the first toast, asked for by a screen on show: counted as in the foreground.
        appInForeground = true;
        // Registration happens only for an Application context; with any other context the flag
        // stays true from the line above and is never cleared.
        if (context instanceof android.app.Application) {
            ((android.app.Application) context).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                // Counts activities that are started but not yet stopped.
                private int started;

                @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { }
                @Override public void onActivityStarted(android.app.Activity a) { started++; }
                @Override public void onActivityResumed(android.app.Activity a) { appInForeground = true; }
                @Override public void onActivityPaused(android.app.Activity a) { }
                @Override public void onActivityStopped(android.app.Activity a) {
                    // The flag goes false once the last started activity stops. The clamp to 0
                    // keeps an unmatched stop from leaving a negative count.
                    if (--started <= 0) {
                        started = 0;
                        appInForeground = false;
                    }
                }
                @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
                @Override public void onActivityDestroyed(android.app.Activity a) { }
            });
        }
    }

    /**
     * The instance is created lazily; the check is repeated inside the lock so two threads racing
     * here still create only one instance.
     */
    public static ToastManager getInstance() {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    private Toast makeToast(String message, int duration) {
        // Cancelling first means a quick run of show calls replaces the visible toast instead of
        // queueing several.
        cancelToast();
        message = sanitizeText(message);
        duration = sanitizeDuration(duration);
        currentToast = Toast.makeText(context, message, duration);
        return currentToast;
    }

    private Toast makeToast(int resId, int duration) {
        cancelToast();
        // A negative id resolves to an empty string. An unknown id can make getString throw, and
        // the caller's catch block swallows that.
        String message = resolveString(context, resId);
        duration = sanitizeDuration(duration);
        currentToast = Toast.makeText(context, message, duration);
        return currentToast;
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        // canShowToast calls getInstance, so the first show call creates the manager and registers
        // the lifecycle callbacks.
        if (canShowToast()) {
            try {
                getInstance().makeToast(message, duration).show();
            } catch (Exception e) {
                //忽略显示失败
            }
        }
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        if (canShowToast()) {
            try {
                getInstance().makeToast(resId, duration).show();
            } catch (Exception e) {
                //忽略显示失败
            }
        }
    }

    /**
     * Negative values become 0, the value of Toast.LENGTH_SHORT; all other values are passed
     * unchanged.
     */
    private int sanitizeDuration(int duration) {
        if (duration < 0){
            duration = 0;
        }
        return duration;
    }

    private String sanitizeText(String text) {
        return text == null ? "" : text;
    }

    private String resolveString(Context context, int resId) {
        if (resId < 0) {
            return "";
        } else {
            return context.getResources().getString(resId);
        }
    }

    private void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /**
     * The looper check fails on any background thread, so calls made there return without showing
     * anything.
     */
    private static boolean canShowToast(){
        //仅在主线程且应用处于前台时显示
        return Looper.getMainLooper() ==  Looper.myLooper() && getInstance().appInForeground;
    }
}
