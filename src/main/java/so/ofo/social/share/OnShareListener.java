/*
 * Share lifecycle callbacks with empty bodies, so subclasses override only the events they handle.
 */
package so.ofo.social.share;

public class OnShareListener {

    public void onStart(SharePlatform platform) {}

    public void onComplete(SharePlatform platform) {}

    public void onError(SharePlatform platform, Throwable t) {}

    public void onCancel(SharePlatform platform) {}
}
