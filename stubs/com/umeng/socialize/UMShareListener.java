/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the one caller (so.ofo.social.instance.ShareInstance): the outcome of one share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
