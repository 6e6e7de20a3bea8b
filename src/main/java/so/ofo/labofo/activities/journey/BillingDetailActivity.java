package so.ofo.labofo.activities.journey;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.mobile.jsbridge.BridgeWebView;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;

import so.ofo.labofo.R;

/**
 * The bill page of a finished ride (route "bill-detail", opened by HomeFragment.jumpPayDetail with
 * the page in EXTRA_WEB_URL). The page asks to pay through the "pay" bridge handler:
 * PayRequestHandler pays the current journey's order and PayResultObserver answers the page, then
 * closes this screen with RESULT_OK (or exits on an error that ends the bill).
 */
@Route(path = "/main/bill_detail")
public class BillingDetailActivity extends BaseActivity {

    public static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";
    public static final String PAY_HANDLER = "pay";

    /** Created by PayRequestHandler on the first pay request and reused afterwards. */
    LoadingDialog mLoadingDialog;

    private BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_detail);
        webView = (BridgeWebView) findViewById(R.id.billing_detail_web);
        webView.registerHandler(PAY_HANDLER, new PayRequestHandler(this));
        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * There is no bill to pay any more (no current journey, or the server says the order cannot
     * be paid): the screen closes without a result.
     */
    void exitOnError() {
        finish();
    }
}
