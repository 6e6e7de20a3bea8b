/*
 * Wraps Tinker hot-patch setup in static state shared by the whole process. install and
 * installWithReporters each run Tinker's installer once. The first uses the default reporters, and
 * the second uses this package's load, patch and result reporters plus a custom upgrade patch. Any
 * later install call logs and returns. setApplicationLike must come before setRetryEnabled or
 * loadPatch, which read the stored application object. loadPatch does nothing until an install has
 * set the installed flag.
 */
package com.zenvevel.config.tinker;

import android.content.Context;

import com.zenvevel.config.tinker.crash.SampleUncaughtExceptionHandler;
import com.zenvevel.config.tinker.reporter.OfoUpgradePatch;
import com.zenvevel.config.tinker.reporter.SampleLoadReporter;
import com.zenvevel.config.tinker.reporter.SamplePatchListener;
import com.zenvevel.config.tinker.reporter.SamplePatchReporter;
import com.zenvevel.config.tinker.service.SampleResultService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {

    private static final String TAG = "Tinker.TinkerManager";

    /**
     * Null until setApplicationLike runs; setRetryEnabled and loadPatch dereference it.
     */
    private static ApplicationLike applicationLike = null;

    private static SampleUncaughtExceptionHandler exceptionHandler = null;

    /**
     * Set by either install method and never reset, not even by cleanPatch.
     */
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike applike) {
        applicationLike = applike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void initExceptionHandler() {
        //init our own uncatch exception handler
        if (null == exceptionHandler) {
            exceptionHandler = new SampleUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    public static void setRetryEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    public static void install(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }

        // installed is set only after the installer returns, so if it throws, the next call tries
        // again.
        TinkerInstaller.install(appLike);

        installed = true;
    }

    public static void installWithReporters(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }

        //or you can just use DefaultLoadReporter
        TinkerInstaller.install(
                appLike,
                new SampleLoadReporter(appLike.getApplication()),
                new SamplePatchReporter(appLike.getApplication()),
                new SamplePatchListener(appLike.getApplication()),
                SampleResultService.class,
                new OfoUpgradePatch());

        installed = true;
    }


    /**
     * Skips the installed check and passes the context straight to TinkerInstaller.
     */
    public static void cleanPatch(Context context) {
        TinkerInstaller.cleanPatch(context);
    }

    public static void loadPatch(String path) {
        if (!installed) {
            TinkerLog.w(TAG, "loadPatch, but has installed, ignore");
            return;
        }

        // Hands the path to Tinker for the stored application, so applicationLike must already be
        // set.
        TinkerInstaller.onReceiveUpgradePatch(applicationLike.getApplication(), path);
    }
}
