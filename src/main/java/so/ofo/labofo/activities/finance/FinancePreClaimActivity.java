/*
 * Entry screen for a claim. It requests the user's info, and if the user is already adopted it
 * opens ClaimTestimonialActivity and finishes. Meanwhile it loads the claim brief page into a web
 * view that has a script bridge attached. The main button runs a script call in the page, and the
 * bridge's code method, which page script can call, opens the bill screen with the code it
 * receives.
 */
package so.ofo.labofo.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.UserModule;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.utils.model.UserStatus;
import so.ofo.labofo.views.WebViewWithProgressBar;

public class FinancePreClaimActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_pre_claim);

        // The result comes back asynchronously, so the page may already be loading when the
        // redirect to the testimonial screen happens.
        UserModule.getInstance().requestUserInfo(new Callback<UserInfoV4_user>() {
            @Override
            public void onResult(UserInfoV4_user userInfo) {
                if (new UserStatus(userInfo).isAdopted()) {
                    final Intent animationIntent = new Intent(FinancePreClaimActivity.this,
                            ClaimTestimonialActivity.class);
                    startActivity(animationIntent);
                    finish();
                }
            }
        }, false);

        final WebViewWithProgressBar webView =
                (WebViewWithProgressBar) findViewById(R.id.pre_claim_webview);
        webView.setJsInterface(new JsBridge(webView));
        webView.loadUrl(ApiUrls.buildUri(R.string.url_claim_brief).toString());

        findViewById(R.id.main_action_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only runs script in the page. Any navigation happens when the page calls
                        // the bridge's code method.
                        webView.loadUrl("javascript:ofoRequest.code()");
                    }
                }
        );
    }

    /**
     * Public methods marked JavascriptInterface on this object can be called from the page's
     * script.
     */
    private class JsBridge extends WebViewWithProgressBar.JsInterface {
        private JsBridge(WebViewWithProgressBar owner) {
            super(owner);
        }

        @JavascriptInterface
        public void code(String code) {
            // An empty or null code from the page is replaced by a fixed default, so the bill
            // screen always gets a non-empty code.
            code = TextUtils.isEmpty(code) ? "ofo"
                                           : code;
            final Intent intent = new Intent(FinancePreClaimActivity.this, FinanceClaimBillActivity.class);
            intent.putExtra("PRIVILEGE_CODE_STRING_INTENT_EXTRA", code);
            // This screen is not finished, so back from the bill returns here.
            startActivity(intent);
        }
    }
}
