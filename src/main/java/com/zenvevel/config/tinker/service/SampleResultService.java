package com.zenvevel.config.tinker.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Receives the result of applying a patch: removes the downloaded patch file once applied. The
 * patch takes effect on the next start of the app (the process is not killed).
 */
public class SampleResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "no patch result");
            return;
        }
        TinkerLog.i(TAG, "patch result: %s", result);
        if (result.isSuccess && result.rawPatchFilePath != null) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }
}
