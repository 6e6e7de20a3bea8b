package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.repository.impl.OrderRepository;

/**
 * End-trip page, route "end-order". It shows the end-trip tips page (url) and, when the rider
 * confirms, force-ends the order the caller sent under EXTRA_UNFINISHED_ORDER_WEB. The order
 * returned by the server goes back to the caller (TouringFragment, MechanicsUnlockFragment) under
 * EXTRA_UN_FINISH_INFO, the key their onActivityResult reads.
 */
@Route(path = "/main/end_order")
public class EndOrderWebActivity extends BaseActivity {

    public static final String EXTRA_UNFINISHED_ORDER_WEB = "EXTRA_UNFINISHED_ORDER_WEB";
    public static final String EXTRA_UN_FINISH_INFO = "EXTRA_UN_FINISH_INFO";

    /** Request type of the end-order call: 0 manual end, 1 with unlock code, 2 force end. */
    private static final int FORCE_END_ORDER = 2;

    @Autowired(name = "title") String mTitle;
    @Autowired(name = "url") String mUrl;

    private UnfinishedInfoV2 mInfo;
    private View mConfirmButton;
    private boolean mEnding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_order_web);
        ARouter.getInstance().inject(this);
        mInfo = (UnfinishedInfoV2) getIntent().getSerializableExtra(EXTRA_UNFINISHED_ORDER_WEB);
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        WebView webView = (WebView) findViewById(R.id.end_order_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // The tips page may end the trip itself through ofoEndOrder.endOrder().
        webView.addJavascriptInterface(new EndOrderJsInterface(), "ofoEndOrder");
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }

        mConfirmButton = findViewById(R.id.btn_end_order_confirm);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endOrder();
            }
        });
    }

    /**
     * Ends the order once; a second tap while the request runs does nothing. Without an order
     * the page only closes.
     */
    void endOrder() {
        if (mInfo == null) {
            finish();
            return;
        }
        if (mEnding) {
            return;
        }
        mEnding = true;
        mConfirmButton.setEnabled(false);
        OrderRepository.getInstance().unlockFromActivity(mInfo, FORCE_END_ORDER, null, this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UnfinishedInfoV2>getDestroyEvent())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 info) {
                        super.onSuccess(info);
                        Intent data = new Intent();
                        data.putExtra(EXTRA_UN_FINISH_INFO, info);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mEnding = false;
                        mConfirmButton.setEnabled(true);
                    }
                });
    }

    private class EndOrderJsInterface {
        @JavascriptInterface
        public void endOrder() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EndOrderWebActivity.this.endOrder();
                }
            });
        }
    }
}
