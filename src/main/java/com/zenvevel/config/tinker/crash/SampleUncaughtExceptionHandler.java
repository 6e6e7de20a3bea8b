package com.zenvevel.config.tinker.crash;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.zenvevel.config.tinker.TinkerManager;

/**
 * Crash handler installed with Tinker: a crash soon after start may come from a bad patch, so the
 * patch is cleaned (the app starts unpatched next time). The crash then goes to the handler that
 * was in place before.
 */
public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.SampleUncaughtExHandler";

    /**
     * A crash within this time after start counts as a quick crash.
     */
    private static final long QUICK_CRASH_ELAPSE_MS = 10 * 1000;

    private final Thread.UncaughtExceptionHandler previous;
    private final long startTime = SystemClock.elapsedRealtime();

    public SampleUncaughtExceptionHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaught exception: %s", ex);
        ApplicationLike appLike = TinkerManager.getApplicationLike();
        if (appLike != null && SystemClock.elapsedRealtime() - startTime < QUICK_CRASH_ELAPSE_MS) {
            TinkerLog.e(TAG, "quick crash, clean the patch");
            TinkerInstaller.cleanPatch(appLike.getApplication());
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
