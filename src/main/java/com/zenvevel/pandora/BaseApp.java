/*
 * Tinker application-like base that, once onCreate has run, exposes the host Application and
 * itself through static getters; before that both return null. Subclasses supply the channel,
 * environment and debug flags.
 */
package com.zenvevel.pandora;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.loader.app.DefaultApplicationLike;

public abstract class BaseApp extends DefaultApplicationLike {

    private static Application sAppContext;

    private static BaseApp sApplicationLike;

    public BaseApp(Application application, int tinkerFlags,
                   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                   long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate overwrites these statics, so the most recently created instance is the one
        // returned.
        sAppContext = getApplication();
        sApplicationLike = this;
    }

    public static Application getAppContext() {
        return sAppContext;
    }

    public static BaseApp getApplicationLike() {
        return sApplicationLike;
    }

    public abstract String getChannel();

    public abstract boolean isProdEnv();

    public abstract boolean isDebugMode();
}
