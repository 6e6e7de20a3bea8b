/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the one caller (so.ofo.social.instance.ShareInstance). No share platform is behind
 * it: share() checks that there is something to share, reports start and then the result to the listener
 * on the main thread (a share with nothing to send or no platform reports an error).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "umeng_socialize";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (platform == null || media == null || activity == null) {
                    listener.onError(platform, new IllegalStateException("nothing to share"));
                    return;
                }
                Log.i(TAG, "share " + platform + ": " + describe());
                listener.onResult(platform);
            }
        });
    }

    private String describe() {
        if (media instanceof UMWeb) {
            return ((UMWeb) media).toUrl();
        }
        if (media instanceof UMMin) {
            return ((UMMin) media).toUrl();
        }
        return ((UMImage) media).toUrl();
    }
}
