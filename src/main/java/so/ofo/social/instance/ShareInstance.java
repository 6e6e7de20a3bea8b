/*
 * Wraps Umeng's ShareAction behind a lazily created singleton. Each share method builds its media
 * (an image, a web page with title and description, or a mini-program), sets the target platform
 * and attaches a listener adapter. That adapter passes Umeng's four callbacks on to
 * OnShareListener. Platforms are converted between SharePlatform and SHARE_MEDIA by enum constant
 * name in both directions.
 */
package so.ofo.social.instance;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import so.ofo.social.share.OnShareListener;
import so.ofo.social.share.SharePlatform;

/**
 * Shares through Umeng: maps SharePlatform to SHARE_MEDIA, builds the image, web or mini-program media
 * and passes Umeng's callbacks on to the OnShareListener.
 */
public class ShareInstance {

    private ShareInstance() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes this creation thread-safe.
     */
    private static class Holder {
        static final ShareInstance instance = new ShareInstance();
    }

    public static ShareInstance getInstance() {
        return Holder.instance;
    }

    public void shareImage(SharePlatform platform, String imgUrl, Activity activity, OnShareListener listener) {
        UMImage image = new UMImage(activity, imgUrl);
        // The same URL serves as both the image and its thumbnail.
        image.setThumb(new UMImage(activity, imgUrl));
        new ShareAction(activity).setPlatform(toMedia(platform)).withMedia(image).setCallback(wrap(listener)).share();
    }

    public void shareWeb(SharePlatform platform, String title, String text, String imgUrl, String shareUrl,
                         Activity activity, OnShareListener listener) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(text);
        // A thumbnail is set only when an image URL is given.
        if (imgUrl != null) {
            web.setThumb(new UMImage(activity, imgUrl));
        }
        new ShareAction(activity).setPlatform(toMedia(platform)).withMedia(web).setCallback(wrap(listener)).share();
    }

    public void shareMiniProgram(UMMin min, Activity activity, OnShareListener listener) {
        // Mini-programs always go to WEIXIN; there is no platform argument.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(min).setCallback(wrap(listener)).share();
    }

    private static SHARE_MEDIA toMedia(SharePlatform platform) {
        // Relies on SharePlatform and SHARE_MEDIA having constants with the same names. valueOf
        // throws IllegalArgumentException for a name SHARE_MEDIA lacks, and a null platform gives
        // null media.
        return platform == null ? null : SHARE_MEDIA.valueOf(platform.name());
    }

    private static SharePlatform toPlatform(SHARE_MEDIA media) {
        return media == null ? null : SharePlatform.convert(media.name());
    }

    /**
     * A null listener is allowed; every callback checks it before forwarding.
     */
    private static UMShareListener wrap(final OnShareListener listener) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (listener != null) {
                    listener.onStart(toPlatform(platform));
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Umeng's onResult is reported to the listener as onComplete.
                if (listener != null) {
                    listener.onComplete(toPlatform(platform));
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (listener != null) {
                    listener.onError(toPlatform(platform), t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (listener != null) {
                    listener.onCancel(toPlatform(platform));
                }
            }
        };
    }
}
