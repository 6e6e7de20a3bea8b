/*
 * Shows a toast for each share outcome: success, failure or cancel. Each override calls the base
 * listener first, and onStart adds nothing to it.
 */
package com.zenvevel.pandora.share;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.WindowUtils;

import so.ofo.social.share.OnShareListener;
import so.ofo.social.share.SharePlatform;

public class ShareListener extends OnShareListener {

    @Override
    public void onStart(SharePlatform platform) {
        super.onStart(platform);
    }

    @Override
    public void onComplete(SharePlatform platform) {
        super.onComplete(platform);

        WindowUtils.showToast(R.string.share_sucess);
    }

    @Override
    public void onError(SharePlatform platform, Throwable tr) {
        super.onError(platform, tr);
        WindowUtils.showToast(R.string.share_failure);
    }

    @Override
    public void onCancel(SharePlatform platform) {
        super.onCancel(platform);
        WindowUtils.showToast(R.string.user_cancelled);
    }
}
