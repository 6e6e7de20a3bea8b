package so.ofo.labofo.share;

import android.app.Activity;

import com.zenvevel.pandora.share.SocialShare;

import so.ofo.social.share.SharePlatform;

/**
 * Share state kept across screens. pendingShare: a share was started and its result is still to be
 * shown on the journey screen; pendingRideChanceTip: a share earned a free ride, to be announced by
 * the scan screen when it is next shown.
 * <p>
 * The shared instance holds what a web page configured to share (title, desc, image, url) and
 * shares web links through {@link SocialShare}.
 */
public class ShareHelper {

    public static boolean pendingShare;

    public static boolean pendingRideChanceTip;

    /** WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA: the panel's platforms, codes as the pages send them. */
    public static final int[] DEFAULT_PLATFORMS = SocialShare.DEFAULT_PLATFORMS;

    private static ShareHelper instance;

    private String title;
    private String desc;
    private String imgUrl;
    private String shareUrl;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** Shares a web link on one platform. */
    public void share(SharePlatform platform, String title, String desc, String imgUrl, String url,
                      Activity activity, ShareCallback callback) {
        SocialShare.create().share(platform, title, desc, imgUrl, url, SocialShare.SHARE_MODE_TEXT,
                activity, callback);
    }

    /** Share mode of a web link (title, desc, image, url). */
    public static final int SHARE_TYPE_WEB = SocialShare.SHARE_MODE_TEXT;

    /** Shows the share panel with the default platforms; a tap shares in the given mode. */
    public void share(String title, String desc, String imgUrl, String url, int shareType,
                      Activity activity, ShareCallback callback) {
        SocialShare.create().showShareSheet(title, desc, imgUrl, url, shareType, DEFAULT_PLATFORMS,
                activity, callback);
    }

    /** Shows the share panel with the given platform codes; a tap shares the web link. */
    public void showSharePanel(String title, String desc, String imgUrl, String url, int[] types,
                               Activity activity, ShareCallback callback) {
        SocialShare.create().showShareSheet(title, desc, imgUrl, url, SocialShare.SHARE_MODE_TEXT,
                types, activity, callback);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
