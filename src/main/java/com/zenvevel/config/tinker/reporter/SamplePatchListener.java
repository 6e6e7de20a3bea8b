package com.zenvevel.config.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Checks a received patch before it is applied: Tinker's checks, and enough free space for the
 * patch to be unpacked.
 */
public class SamplePatchListener extends DefaultPatchListener {

    /**
     * Tinker's error code for a patch that is refused by the app's own checks.
     */
    public static final int ERROR_NOT_ENOUGH_SPACE = -20;

    private static final long MIN_FREE_SPACE = 60L * 1024 * 1024;

    public SamplePatchListener(Context context) {
        super(context);
    }

    @Override
    protected int patchCheck(String path, String patchMd5) {
        int code = super.patchCheck(path, patchMd5);
        if (code == 0 && context.getFilesDir().getUsableSpace() < MIN_FREE_SPACE) {
            return ERROR_NOT_ENOUGH_SPACE;
        }
        return code;
    }
}
