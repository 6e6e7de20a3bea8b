package so.ofo.labofo.activities.wallet;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The wallet as a web page (route "wallet-web", from the balance/wallet deep links). The page
 * comes from the "url" extra, which WalletWebActivity$$ARouter$$Autowired writes into mUrl; the
 * callback WalletWebActivity$1 times the first render and counts the titles received.
 */
@Route(path = "/main/wallet-web")
public class WalletWebActivity extends CommonWebViewActivity {

    long mRenderStartTime;
    long mRenderEndTime;
    int mLoadCount;

    @Override
    protected void initWebView(WebViewContainer container) {
        super.initWebView(container);
        container.setWebViewCallback(new WalletWebActivity$1(this));
    }
}
