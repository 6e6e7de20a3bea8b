package so.ofo.labofo.activities.wallet;

import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.webview.WebViewCallback;

import so.ofo.labofo.R;

/**
 * Times rendering in the wallet web view and reports the time once, when the first title arrives.
 */
class WalletWebActivity$1 extends WebViewCallback {
    final WalletWebActivity activity;

    WalletWebActivity$1(WalletWebActivity walletWebActivity) {
        this.activity = walletWebActivity;
    }

    @Override
    protected void onPageStarted(String str) {
        super.onPageStarted(str);
        // Start mark for the render time that the first received title reports.
        this.activity.mRenderStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onTitleReceived(String str) {
        super.onTitleReceived(str);
        // Only the first title is reported, as milliseconds since the latest page start, e.g.
        // "1500" for 1.5 s; later titles only raise mLoadCount.
        if (this.activity.mLoadCount == 0) {
            this.activity.mRenderEndTime = System.currentTimeMillis();
            StatisticEvent.trackView(R.string.mywallet_render_time, String.valueOf(this.activity.mRenderEndTime - this.activity.mRenderStartTime));
        }
        WalletWebActivity walletWebActivity = this.activity;
        walletWebActivity.mLoadCount++;
    }

    @Override
    protected void onError(String str) {
        super.onError(str);
    }
}
