/*
 * Runs a QQ authorization or a share round trip and turns the QQ SDK's answer into a result for
 * the rest of the app. onCreate creates the three listeners, reads the share transaction and
 * starts the action. The SDK's reply arrives in onActivityResult, which picks a listener by
 * request code and, for login, by the same action extra that onCreate used. The login path goes on
 * to the server: success stores the tokens and restarts at home, an unregistered account goes to
 * phone login with its QQ ids, and other failures show the error panel. The loading view stays
 * until the page finishes or switches to that panel.
 */
package com.zenvevel.login.ui.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.R;
import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.share.ShareBridge;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.route.OfoRouter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the QQ sign-in callback of the login module and the QQ share results. The action comes
 * from {@link QQ}: 1 logs in through the server, 4 hands the QQ token back to the caller, 5 ends
 * the QQ session; share results (requests 10103/10104) are reported through ShareBridge. The listeners are the classes nested
 * below.
 */
public class QQEntryActivity extends BaseActivity {

    /**
     * Shared QQ callback: a null or unusable response shows the error panel, cancel closes.
     */
    public abstract class BaseUiListener implements IUiListener {
        /**
         * A non-null reply is handed to the subclass. A false return means the reply lacked what
         * it needed, and the error panel shows instead of the page finishing.
         */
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
            // The SDK's message fills the third_party_failure text, and the page stays open on the
            // error panel.
            showError(e.errorMessage);
        }

        @Override
        public void onCancel() {
            // Cancel closes without calling setResult, so a caller waiting on action 4 gets
            // Android's default canceled result.
            showToast(R.string.user_cancelled);
            finish();
        }

        /**
         * Returns true once it has finished the page or started follow-up work, and false when the
         * reply is unusable.
         */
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
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        shareListener = new ShareUiListener(this);
        resultListener = new ResultUiListener(this);
        loginListener = new LoginUiListener(this);

        Intent intent = getIntent();
        // Null when the caller started no share; only ShareUiListener reads it.
        transaction = intent.getStringExtra("QQ_SHARE_TRANSACTION_STRING_INTENT_EXTRA");

        // Without QQ nothing is started: the page shows a toast, finishes and returns before any
        // SDK call.
        if (!QQ.isQQInstalled()) {
            showToast(R.string.no_qq_tip);
            finish();
            return;
        }
        Tencent tencent = QQ.getTencent();
        // A missing action extra reads as 0 and falls to default, which closes the page at once.
        switch (intent.getIntExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 0)) {
            case 1:
                login(tencent, loginListener);
                break;
            case 4:
                // Same QQ login as action 1, but the reply only goes back to the caller, with no
                // server login.
                login(tencent, resultListener);
                break;
            case 5:
                // Logs out only when there is a session; the page closes either way.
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
        // Every login asks for the scope "all", and the SDK's reply is dispatched in
        // onActivityResult.
        tencent.login(this, "all", listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101: QQ login; 10103 / 10104: QQ share
        if (requestCode == 11101) {
            // The action is read again from the intent because no listener is stored per request.
            // Action 4 must get the same resultListener that its login was started with.
            int action = getIntent().getIntExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 0);
            Tencent.onActivityResultData(requestCode, resultCode, data, action == 4 ? resultListener : loginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            // Both share codes go to the share listener; any other request code is ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * The server knows this QQ account: store its token and open home.
     */
    void onLoginSucceed(LoginByQQ loginByQQ) {
        // The server token and refresh token are marked valid and handed to LoginManager before
        // home opens.
        AuthToken authToken = new AuthToken();
        authToken.token = loginByQQ.token;
        authToken.refreshToken = loginByQQ.refreshToken;
        authToken.isValid = true;
        LoginManager.getInstance().onLoginSuccess(authToken);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, and the flag tells
        // home that the start came from login.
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
        // Carries the open id and token that came from QQ. This page finishes, so back does not
        // return to it.
        Intent intent = new Intent(this, cls);
        intent.putExtra(LoginActivity.EXTRA_OPEN_UID, openId);
        intent.putExtra(LoginActivity.EXTRA_OPEN_ACCESS_TOKEN, token);
        startActivity(intent);
        finish();
    }

    void showError(String errorMessage) {
        // Hides the loading view and shows the error panel; the page stays until its back button
        // is pressed.
        TextView errorTextView = (TextView) findViewById(R.id.error_text_descr);
        errorTextView.setText(getString(R.string.third_party_failure, errorMessage));
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @NBSInstrumented
    private static class BackClickListener implements View.OnClickListener {
        final QQEntryActivity activity;

        BackClickListener(QQEntryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The tracing engine's enter and exit calls bracket finish and must stay paired.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            this.activity.finish();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    private static class ShareUiListener extends QQEntryActivity.BaseUiListener {
        final QQEntryActivity activity;

        ShareUiListener(QQEntryActivity activity) {
            // Qualified super call: BaseUiListener is an inner class, so its constructor needs the
            // enclosing activity as its outer instance.
            activity.super();
            this.activity = activity;
        }

        @Override
        protected boolean onComplete(JSONObject object) {
            // Any non-null JSON reply counts as a completed share and reports status 2 with the
            // transaction. Errors and cancels reach no ShareBridge call.
            ShareBridge.getInstance().dispatchResult(this.activity.transaction, 2);
            this.activity.finish();
            return true;
        }
    }

    private static class ResultUiListener extends QQEntryActivity.BaseUiListener {
        final QQEntryActivity activity;

        ResultUiListener(QQEntryActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        protected boolean onComplete(JSONObject object) {
            // Both start empty. If access_token is missing, the JSON exception skips the openid
            // read. If only openid is missing, the token is set but the check below still fails.
            String openId = "";
            String accessToken = "";
            try {
                accessToken = object.getString("access_token");
                openId = object.getString("openid");
            } catch (JSONException e) {
                LogUtil.error(e.toString());
            }
            if ((!TextUtils.isEmpty(accessToken)) && (!TextUtils.isEmpty(openId))) {
                Intent intent = new Intent();
                intent.putExtra("extra_open_access_token", accessToken);
                intent.putExtra("extra_open_uid", openId);
                // RESULT_OK carries the token and the open id under the extra_open_* keys.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                return true;
            }
            return false;
        }
    }

    private static class LoginUiListener extends QQEntryActivity.BaseUiListener {
        final QQEntryActivity activity;

        LoginUiListener(QQEntryActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        protected boolean onComplete(JSONObject object) {
            String openId = "";
            String accessToken = "";
            try {
                accessToken = object.getString("access_token");
                openId = object.getString("openid");
            } catch (JSONException e) {
                LogUtil.error(e.toString());
            }
            // Returning true keeps the loading view up while the server request runs.
            if ((!TextUtils.isEmpty(accessToken)) && (!TextUtils.isEmpty(openId))) {
                loginByQq(accessToken, openId);
                return true;
            }
            return false;
        }

        private void loginByQq(String accessToken, String openId) {
            // The server gets the open id first and the token second. The request runs on the io
            // scheduler, and its answer arrives on the main thread.
            LoginHttpService.getLoginApi().loginByQQ(openId, accessToken).compose(new SingleRequestTransform()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new QQLoginObserver(this, openId, accessToken));
        }
    }

    /**
     * Ends the server login and keeps the QQ ids, so an unregistered account can go on to phone
     * login.
     */
    private static class QQLoginObserver
            extends CommonSingleObserver<LoginByQQ> {
        final LoginUiListener loginListener;
        final String openId;
        final String token;

        QQLoginObserver(LoginUiListener listener, String openId, String token) {
            this.loginListener = listener;
            this.openId = openId;
            this.token = token;
        }

        @Override
        public void onSuccess(LoginByQQ loginByQQ) {
            super.onSuccess(loginByQQ);
            // A null body does nothing, which leaves the page on the loading view.
            if (loginByQQ != null) {
                this.loginListener.activity.onLoginSucceed(loginByQQ);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Only an UnExpectedException whose result isNotRegistered accepts goes to phone
            // login. Every other failure, network errors included, shows the factory's message in
            // the error panel.
            if ((e instanceof UnExpectedException) && (this.loginListener.activity.isNotRegistered(((UnExpectedException) e).getResult()))) {
                this.loginListener.activity.jumpLoginActivity(LoginActivity.class, this.openId, this.token);
                return;
            }
            this.loginListener.activity.showError(ErrorMessageFactory.create(e));
        }
    }
}
