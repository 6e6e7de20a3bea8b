/*
 * Keeps Tinker's default patch reporting and adds a log line with the patch file, whether it
 * applied, and the time taken.
 */
package com.zenvevel.config.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Tinker's patch reporter, with the patch result logged.
 */
public class SamplePatchReporter extends DefaultPatchReporter {
    private static final String TAG = "Tinker.SamplePatchReporter";

    public SamplePatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        TinkerLog.i(TAG, "patch %s: %s, cost %d ms", patchFile, success ? "applied" : "failed", cost);
    }
}
