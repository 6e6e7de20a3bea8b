package so.ofo.labofo.activities.wallet;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.webview.WebViewCallback;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

import so.ofo.labofo.R;

/**
 * The wallet as a web page (route "wallet-web", from the balance/wallet deep links). The page
 * comes from the "url" extra, which WalletWebActivity$$ARouter$$Autowired writes into mUrl; the
 * callback RenderTimingCallback times the first render and counts the titles received.
 */
@Route(path = "/main/wallet-web")
public class WalletWebActivity extends CommonWebViewActivity {

    long mRenderStartTime;
    long mRenderEndTime;
    int mLoadCount;

    @Override
    protected void initWebView(WebViewContainer container) {
        super.initWebView(container);
        container.setWebViewCallback(new RenderTimingCallback(this));
    }

    /**
     * Times rendering in the wallet web view and reports the time once, when the first title arrives.
     */
    private static class RenderTimingCallback extends WebViewCallback {
        final WalletWebActivity activity;

        RenderTimingCallback(WalletWebActivity walletWebActivity) {
            this.activity = walletWebActivity;
        }

        @Override
        protected void onPageStarted(String url) {
            super.onPageStarted(url);
            // Start mark for the render time that the first received title reports.
            this.activity.mRenderStartTime = System.currentTimeMillis();
        }

        @Override
        protected void onTitleReceived(String title) {
            super.onTitleReceived(title);
            // Only the first title is reported, as milliseconds since the latest page start, e.g.
            // "1500" for 1.5 s; later titles only raise mLoadCount.
            if (this.activity.mLoadCount == 0) {
                this.activity.mRenderEndTime = System.currentTimeMillis();
                StatisticEvent.trackView(R.string.mywallet_render_time, String.valueOf(this.activity.mRenderEndTime - this.activity.mRenderStartTime));
            }
            this.activity.mLoadCount++;
        }
    }
}
