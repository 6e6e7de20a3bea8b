/*
 * Keeps Tinker's default load reporting and adds one log line for each load result and each load
 * failure.
 */
package com.zenvevel.config.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Tinker's load reporter, with the load result logged.
 */
public class SampleLoadReporter extends DefaultLoadReporter {
    private static final String TAG = "Tinker.SampleLoadReporter";

    public SampleLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        // The default handling runs first, then the log line with the result code and the time
        // taken.
        super.onLoadResult(patchDirectory, loadCode, cost);
        TinkerLog.i(TAG, "patch loaded, code %d, cost %d ms", loadCode, cost);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        TinkerLog.e(TAG, "patch load failed, code %d: %s", errorCode, e);
    }
}
