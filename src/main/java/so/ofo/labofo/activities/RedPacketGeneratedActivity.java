/*
 * Hosts a red packet web page built from a PayInfo passed in the launching intent, and exposes
 * native actions to that page through a JavaScript bridge. onCreate finishes early when PayInfo is
 * missing, has no URL or has the wrong type. Otherwise it installs the bridge, loads a URL
 * carrying the serialized PayInfo, fills ShareHelper with the share texts, and shows a notice bar
 * after each page load. The page controls closing through showClose and hideClose, which set
 * closeJs and closeEnabled and rebuild the menu. Picked images return through onActivityResult and
 * are sent to the page as a base64 data URI.
 */
package so.ofo.labofo.activities;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.commercial.bluetip.NoticeIconMapper;
import com.zenvevel.commercial.utils.AdLandingHelper;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.OfoAnimationUtils;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.route.OfoRouter;

import java.io.ByteArrayOutputStream;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.EventLogger;
import so.ofo.labofo.utils.BlueBarUtilsForSignText;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewCallback;
import so.ofo.labofo.views.widget.web.WebViewContainer;
import so.ofo.social.share.SharePlatform;

@Route(path = "/main/red_package")
public class RedPacketGeneratedActivity extends CommonWebViewActivity {

    public static final String EXTRA_PAYINFO = "PAYINFO_PARCELABLE_INTENT_EXTRA";
    public static final String EXTRA_LOCK_TYPE = "EXTRA_LOCK_TYPE";
    private PayInfo payInfo;
    /**
     * Lock type from the intent, -1 when absent; used only to decide whether a repair report also
     * logs an extra view event.
     */
    private int lockType;
    /**
     * When true and closeJs is set, the close item and the back key run closeJs in the page
     * instead of closing; when false the close item is left out of the menu. Both fields are
     * written from the JavaScript bridge thread.
     */
    private boolean closeEnabled = true;
    private String closeJs;
    /**
     * Created on the first imageUpload bridge call and kept for the activity's life;
     * onActivityResult does nothing until it exists.
     */
    private TakeImage imageUploader;
    private TextView noticeView;
    private AnimatorSet noticeAnimator;

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ClassCastException branch covers an extra that is not the expected parcel type; it
        // is reported and the page closes, as for a missing PayInfo.
        try {
            payInfo = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PAYINFO));
            if (payInfo == null || TextUtils.isEmpty(payInfo.url)) {
                finish();
                return;
            }
        } catch (ClassCastException e) {
            NonFatalException.report(e);
            finish();
            return;
        }

        // The bridge is installed before the first load, so the page can call it from its first
        // script.
        webViewContainer.setJsInterface(new NativeJsInterface(webViewContainer));
        String url = buildShareUrl(payInfo);
        webViewContainer.loadUrl(url);

        // Share related.
        shareManager = ShareHelper.getInstance();
        shareManager.setTitle(payInfo.title);
        shareManager.setDesc(payInfo.pdescr);
        shareManager.setImgUrl(payInfo.purl);
        shareManager.setShareUrl(payInfo.url);

        lockType = getIntent().getIntExtra(EXTRA_LOCK_TYPE, -1);
        // The notice bar layout is inflated straight into the web view container; its text is
        // limited to half the screen width.
        noticeView = (TextView) LayoutInflater.from(this).inflate(R.layout.blue_bar_layout, webViewContainer).findViewById(R.id.tv_right_tips);
        noticeView.setMaxWidth(ScreenUtils.getScreenWidth(this) / 2);
        webViewContainer.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(String lastUrl) {
                // The notice is shown again after every finished page load, not only the first.
                showNotice();
            }

            @Override
            public void onUrlLoading(String url) {
            }

            @Override
            public void onReceivedError(String failingUrl) {
            }
        });
        // Hide close button.
        getTitleBar().setCloseVisible(false);
    }

    private void showNotice() {
        // Reads notice type and text only when payInfo has a notice text.
        if (!BlueBarUtilsForSignText.isNoticeEmpty(payInfo)) {
            int icon = NoticeIconMapper.getIconResId(payInfo.notice.type);
            noticeView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            noticeView.setText(payInfo.notice.text);
            noticeView.setVisibility(View.VISIBLE);
            // A slide still running from an earlier page load is cancelled before a new one
            // starts, so two animations never drive the view at once.
            if (noticeAnimator != null) {
                noticeAnimator.cancel();
            }
            // The slide distance is 26dp in pixels, e.g. 78px at density 3.0.
            noticeAnimator = OfoAnimationUtils.createSlideAnimation(ScreenUtils.dpToPxInt(getActivity(), 26), noticeView, null);
            noticeAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noticeAnimator != null) {
            noticeAnimator.cancel();
        }
        if (noticeView != null) {
            noticeView.clearAnimation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        // While closeEnabled is false the close item is left out; invalidateOptionsMenu from the
        // bridge makes this run again after each change.
        if (!closeEnabled) {
            return super.onCreateOptionsMenu(menu);
        } else {
            menuInflater.inflate(R.menu.end_trip, menu);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            ret = webViewContainer.handleBackPressed();
        } else if (item.getItemId() == R.id.btn_close) {
            // With a close script the page decides what closing does; otherwise the activity
            // finishes.
            if (closeEnabled && !TextUtils.isEmpty(closeJs)) {
                webViewContainer.callJsMethod(closeJs);
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * URL with from and json params.
     * from: The call origin.
     * json: The serialized PayInfo object.
     */
    private String buildShareUrl(PayInfo payInfo) {
        String str = null;
        try {
            // Keeps the scheme and host of payInfo.url, drops its query, replaces its path with
            // payInfo.shareurl taken as already-encoded text, and adds from=native and json set to
            // PayInfo as JSON, which appendQueryParameter percent-encodes. Returns null if Jackson
            // cannot serialize PayInfo.
            str = Uri.parse(payInfo.url).buildUpon().clearQuery()
                    .encodedPath(payInfo.shareurl)
                    .appendQueryParameter("from", "native")
                    .appendQueryParameter("json", new ObjectMapper().writeValueAsString(payInfo))
                    .toString();
        } catch (JsonProcessingException e) {
            NonFatalException.report(e);
        }
        return str;
    }

    @Override
    protected void onExit() {
        // Logs a return click and a home page view.
        StatisticEvent.trackClick(R.string._event_share_click, "Return");
        StatisticEvent.trackView(R.string._event_home_page_view, "ShareIn");
    }

    @Override
    public boolean handleKeyBack() {
        // Returns true to consume the back key when the page supplied a close script; false leaves
        // back handling to the caller.
        if (closeEnabled && !TextUtils.isEmpty(closeJs)) {
            webViewContainer.callJsMethod(closeJs);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (imageUploader != null) {
            // Hands the result to TakeImage first, then reads its compressed image; when that is
            // null the page is not called. NO_WRAP keeps the base64 on one line, as a data URI
            // needs.
            imageUploader.onActivityResult(requestCode, resultCode, data, null);
            ByteArrayOutputStream resultStream;
            if ((resultStream = imageUploader.compressPickedImage()) != null) {
                String resultImage = "data:image/jpeg;base64," + Base64.encodeToString(resultStream.toByteArray(), Base64.NO_WRAP);
                webViewContainer.callJsMethod("imageUpload", resultImage);
            }
        }
    }

    private class NativeJsInterface extends JsInterface {
        public NativeJsInterface(WebViewContainer container) {
            super(container);
        }

        @JavascriptInterface
        public void report() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the repair route for this order with location tracking off; the Qibei
                    // view event is logged only for that lock type.
                    OfoRouter.getInstance().route("repair")
                            .withString("extra_order_num", payInfo.ordernum)
                            .withBoolean("extra_need_track_location", false)
                            .navigate();
                    StatisticEvent.trackClick(R.string._event_share_click, "Repair");
                    if (LockUtils.isQibeiLock(lockType)) {
                        StatisticEvent.trackView(R.string._view_event_repair_qibei, "Share");
                    }
                }
            });
        }

        @JavascriptInterface
        public void share() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shares the title, description, image and URL set in onCreate; the click is
                    // tracked even when shareManager is null.
                    if (shareManager != null) {
                        shareManager.share(
                                shareManager.getTitle(),
                                shareManager.getDesc(),
                                shareManager.getImgUrl(),
                                shareManager.getShareUrl(), ShareHelper.SHARE_TYPE_WEB, activity,
                                new ShareCallback() {
                                    @Override
                                    public void onShare(SharePlatform platform) {
                                        super.onShare(platform);
                                        // Logs a separate event for each of four platforms; any
                                        // other platform gets only the base callback.
                                        if (platform == SharePlatform.WEIXIN) {
                                            EventLogger.logEvent("WeShare1", null);
                                        } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                                            EventLogger.logEvent("WeShare2", null);
                                        } else if (platform == SharePlatform.QQ) {
                                            EventLogger.logEvent("QQShare1", null);
                                        } else if (platform == SharePlatform.QZONE) {
                                            EventLogger.logEvent("QQShare2", null);
                                        }
                                    }
                                }
                        );
                    }
                    StatisticEvent.trackClick(R.string._event_share_click, "Hongbao");
                }
            });
        }

        @SuppressWarnings("unused")
        @Override
        @JavascriptInterface
        public void imageUpload() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same TakeImage is reused for later picks, and onActivityResult reads
                    // from it.
                    if (imageUploader == null) {
                        imageUploader = new TakeImage(RedPacketGeneratedActivity.this);
                    }

                    imageUploader.showImageSourceSheet(false);
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void jumpJourneyDetail(final String orderNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the order detail route for the order number the page passes.
                    OfoRouter.getInstance().route("order/detail")
                            .withString("extra_order_num", orderNum)
                            .navigate();
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showClose(String closeJs) {
            // The fields are set on the bridge thread before the menu is rebuilt on the UI thread,
            // so onCreateOptionsMenu sees the new values.
            RedPacketGeneratedActivity.this.closeJs = closeJs;
            RedPacketGeneratedActivity.this.closeEnabled = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void hideClose() {
            // Only clears the flag; closeJs is kept until a later showClose replaces it.
            RedPacketGeneratedActivity.this.closeEnabled = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void openAdLandingPage(final String url, final String title,
                                      final boolean showShareButton, final boolean showTitleBar) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLandingHelper.open(RedPacketGeneratedActivity.this, url, title, showShareButton, showTitleBar);
                }
            });
        }
    }
}
