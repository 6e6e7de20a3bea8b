package com.zenvevel.login.ui.qqapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.login.R;
import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.route.OfoRouter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Handles the QQ sign-in callback of the login module and the QQ share results. The action comes
 * from {@link QQ}: 1 logs in through the server, 4 hands the QQ token back to the caller, 5 ends
 * the QQ session; share results (requests 10103/10104) are reported through ShareBridge. The listeners are the classes QQEntryActivity$1..$4 beside
 * this file, so this class declares no anonymous classes of its own.
 */
public class QQEntryActivity extends BaseActivity {

    /**
     * Shared QQ callback: a null or unusable response shows the error panel, cancel closes.
     */
    public abstract class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                showError("QQ API empty response");
            } else if (!onComplete((JSONObject) o)) {
                showError("QQ API invalid response");
            }
        }

        @Override
        public void onError(UiError e) {
            showError(e.errorMessage);
        }

        @Override
        public void onCancel() {
            showToast(R.string.user_cancelled);
            finish();
        }

        protected abstract boolean onComplete(JSONObject object);
    }

    /**
     * Share transaction id, reported back through ShareBridge when a share completes.
     */
    String transaction;

    private View loadingView;
    private View errorView;
    private IUiListener shareListener;
    private IUiListener resultListener;
    private IUiListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_entry);
        loadingView = findViewById(R.id.loading);
        errorView = findViewById(R.id.error);
        ((TextView) findViewById(R.id.loading_dialog_text)).setText(R.string.loading_now);
        findViewById(R.id.back).setOnClickListener(new QQEntryActivity$1(this));

        shareListener = new QQEntryActivity$2(this);
        resultListener = new QQEntryActivity$3(this);
        loginListener = new QQEntryActivity$4(this);

        Intent intent = getIntent();
        transaction = intent.getStringExtra("QQ_SHARE_TRANSACTION_STRING_INTENT_EXTRA");

        if (!QQ.isQQInstalled()) {
            showToast(R.string.no_qq_tip);
            finish();
            return;
        }
        Tencent tencent = QQ.getTencent();
        switch (intent.getIntExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 0)) {
            case 1:
                login(tencent, loginListener);
                break;
            case 4:
                login(tencent, resultListener);
                break;
            case 5:
                if (tencent.isSessionValid()) {
                    tencent.logout(this);
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A valid session is ended first, so the user always authorizes again.
     */
    private void login(Tencent tencent, IUiListener listener) {
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        tencent.login(this, "all", listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101: QQ login; 10103 / 10104: QQ share
        if (requestCode == 11101) {
            int action = getIntent().getIntExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 0);
            Tencent.onActivityResultData(requestCode, resultCode, data, action == 4 ? resultListener : loginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * The server knows this QQ account: store its token and open home.
     */
    void onLoginSucceed(LoginByQQ loginByQQ) {
        AuthToken authToken = new AuthToken();
        authToken.token = loginByQQ.token;
        authToken.refreshToken = loginByQQ.refreshToken;
        authToken.isValid = true;
        LoginManager.getInstance().onLoginSuccess(authToken);
        OfoRouter.getInstance().route("home")
                .withBoolean(EXTRA_IS_FROM_LOGIN, true)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigate(this);
        finish();
    }

    /**
     * 80006 is the only code treated as "QQ account not registered"; a null response does not
     * match.
     */
    boolean isNotRegistered(BaseResponse result) {
        return result != null && result.errorCode == 80006;
    }

    /**
     * Opens phone login with the QQ open id and token, which the SMS login then binds.
     */
    void jumpLoginActivity(Class<?> cls, String openId, String token) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(LoginActivity.EXTRA_OPEN_UID, openId);
        intent.putExtra(LoginActivity.EXTRA_OPEN_ACCESS_TOKEN, token);
        startActivity(intent);
        finish();
    }

    void showError(String errorMessage) {
        TextView errorTextView = (TextView) findViewById(R.id.error_text_descr);
        errorTextView.setText(getString(R.string.third_party_failure, errorMessage));
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
