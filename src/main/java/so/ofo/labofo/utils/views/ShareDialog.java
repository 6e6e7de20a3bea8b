package so.ofo.labofo.utils.views;

import android.app.Activity;

import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.social.share.SharePlatform;

/**
 * Shares one web link (url, title, text, image) of a web page: through the share panel, or
 * straight to WeChat or QQ.
 */
public class ShareDialog {

    private final Activity activity;
    private final String url;
    private final String title;
    private final String content;
    private final String imgUrl;

    public ShareDialog(Activity activity, String url, String title, String content, String imgUrl) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    /** Shows the share panel with the default platforms; the argument is not used by the panel. */
    public void show(String panelTitle) {
        ShareHelper.getInstance().showSharePanel(title, content, imgUrl, url,
                ShareHelper.DEFAULT_PLATFORMS, activity, new ShareCallback());
    }

    /** @param session true: a WeChat chat; false: WeChat Moments */
    public void shareToWeChat(boolean session) {
        share(session ? SharePlatform.WEIXIN : SharePlatform.WEIXIN_CIRCLE);
    }

    /** @param friend true: a QQ chat; false: Qzone */
    public void shareToQq(boolean friend) {
        share(friend ? SharePlatform.QQ : SharePlatform.QZONE);
    }

    private void share(SharePlatform platform) {
        ShareHelper.getInstance().share(platform, title, content, imgUrl, url, activity, new ShareCallback());
    }
}
