package so.ofo.labofo.share;

import so.ofo.social.share.OnShareListener;
import so.ofo.social.share.SharePlatform;

/**
 * The labofo screens' share listener: a share that completed is reported as onSuccess. Every
 * callback is a no-op, so subclasses override only what they need.
 */
public class ShareCallback extends OnShareListener {

    public void onSuccess(SharePlatform platform) {}

    /** A platform was picked and its share starts. */
    public void onShare(SharePlatform platform) {}

    @Override
    public void onStart(SharePlatform platform) {
        onShare(platform);
    }

    @Override
    public void onComplete(SharePlatform platform) {
        onSuccess(platform);
    }
}
