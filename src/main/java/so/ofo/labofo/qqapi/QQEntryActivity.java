/*
 * Activity that runs one QQ SDK flow, chosen by an int extra: login, Qzone share, QQ share,
 * token-for-result or logout. Each flow hands the SDK one of three listeners built on
 * QQAuthListener. finishListener just closes, resultListener returns the token and openid as the
 * activity result, and loginListener exchanges them with the server. A successful server login
 * saves the tokens and opens the main screen with a cleared task. A user who is not registered is
 * sent to phone login, and any other failure replaces the loading view with an error view.
 */
package so.ofo.labofo.qqapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.analytics.Analytics;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.LoginByPhoneActivity;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.adt.AuthToken;
import so.ofo.labofo.adt.BaseResponse;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.exceptions.ErrorMessages;
import so.ofo.labofo.exceptions.UnExpectedException;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.login.WechatLoginService;
import so.ofo.labofo.utils.model.UserManager;
import so.ofo.labofo.utils.toast.ToastUtils;

/**
 * The activity handling the QQ login callback and some basic share logic
 */

public class QQEntryActivity extends BaseActivity {

    /**
     * Shared error handling for the three listeners. A null response or a false from
     * handleResponse shows an error, a UiError shows its message, and a cancel shows a toast and
     * closes. A non-null response is cast to JSONObject.
     */
    public abstract class QQAuthListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (o == null) {
                showError("QQ API empty response");
            } else if (!handleResponse((JSONObject) o)) {
                showError("QQ API invalid response");
            }
        }

        @Override
        public void onError(UiError e) {
            showError(e.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(R.string.user_cancelled);
            finish();
        }

        /**
         * Returns true when the response was usable. False makes onComplete show the
         * invalid-response error.
         */
        protected abstract boolean handleResponse(JSONObject response);

    }

    /**
     * Both views are found in onCreate. showError dereferences loadingView, so it must not run
     * before onCreate sets it.
     */
    private ViewGroup loadingView;
    private ViewGroup errorView;

    /**
     * Used for shares: any non-null response simply closes the activity.
     */
    private final IUiListener finishListener = new QQAuthListener() {
        @Override
        protected boolean handleResponse(JSONObject response) {
            finish();
            return true;
        }
    };

    private final IUiListener resultListener = new QQAuthListener() {
        @Override
        protected boolean handleResponse(JSONObject response) {
            // Both start empty, so a missing key, which makes getString throw, leaves an empty
            // value. The isEmpty check then rejects it.
            String token = "";
            String openID = "";
            try {
                token = response.getString("access_token");
                openID = response.getString("openid");
            } catch (JSONException e) {
                NonFatalException.report(e);
            }
            // For example, a response with access_token but no openid leaves openID as "". The
            // method returns false, and the error view is shown.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openID)) {
                Intent intent = new Intent();
                intent.putExtra("extra_open_access_token", token);
                intent.putExtra("extra_open_uid", openID);
                // The result is set before finish so that the caller receives both extras.
                setResult(RESULT_OK, intent);
                finish();
                return true;
            } else {
                return false;
            }
        }
    };

    private final IUiListener loginListener = new QQAuthListener() {

        @Override
        protected boolean handleResponse(final JSONObject response) {
            String token = "";
            String openID = "";
            try {
                token = response.getString("access_token");
                openID = response.getString("openid");
            } catch (JSONException e) {
                NonFatalException.report(e);
            }

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openID)) {
                // Returns true at once. The server outcome arrives later through the observer
                // below.
                loginWithToken(token, openID);
                return true;
            } else {
                return false;
            }
        }

        /**
         * 调用服务端接口实现登录
         */
        private void loginWithToken(final String token, final String openID) {
            WechatLoginService.loginByQq(openID, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<Response.LoginByQQ>() {
                        @Override
                        public void onSuccess(Response.LoginByQQ loginByQQ) {
                            onLoginSuccess(loginByQQ);
                        }

                        public void onLoginSuccess(Response.LoginByQQ loginByQQ){
                            // CommonSingleObserver's own onSuccess runs first. A null payload then
                            // skips saving, and the activity stays on the loading view.
                            super.onSuccess(loginByQQ);
                            if (loginByQQ != null) {
                                saveLoginAndGoHome(loginByQQ);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base handling runs first. Only an UnExpectedException whose
                            // response fails isUserNotRegistered goes to phone login. Every other
                            // error is shown through ErrorMessages.
                            super.onError(e);
                            if (e instanceof UnExpectedException) {
                                BaseResponse result = ((UnExpectedException) e).getResult();
                                if (isUserNotRegistered(result)) {
                                    // QQ Not Registered
                                    startPhoneLogin(LoginByPhoneActivity.class, openID, token);
                                    return;
                                }
                            }
                            showError(ErrorMessages.getMessage(e));
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_qq_entry);
        loadingView = (ViewGroup) findViewById(R.id.loading);
        errorView = (ViewGroup) findViewById(R.id.error);
        ((TextView) loadingView.findViewById(R.id.loading_dialog_text)).setText(R.string.loading_now);

        // The NBS enter and exit calls bracket the click for tracing. The click itself only closes
        // the activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        Intent intent = getIntent();
        // Passed unchanged to the SDK share calls in cases 2 and 3.
        final Bundle shareData = intent.getBundleExtra("QQ_SHARE_DETAILS_BUNDLE_INTENT_EXTRA");

        // 检查QQ有没有安装，如果没有安装就提示并退出当前Activity
        checkQQInstalled();
        // 1 is QQ login, 2 Qzone share, 3 QQ share, 4 token for result and 5 logout. A missing
        // extra reads as 0, which falls to default and is reported and closed.
        switch (intent.getIntExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 0)) {
            case 1:
                loginWithQQ();
                break;
            case 2:
                QqLoginHelper.getTencent().shareToQzone(this, shareData, finishListener);
                break;
            case 3:
                QqLoginHelper.getTencent().shareToQQ(this, shareData, finishListener);
                break;
            case 4:
                loginForResult();
                break;
            case 5:
                logout();
                break;
            default:
                NonFatalException.report(new InvalidParameterException("Unknown QQ_ENTRY_ACTION_INT_INTENT_EXTRA"));
                finish();
                break;
        }
    }

    /**
     * 退出账户
     */
    private void logout() {
        Tencent tencent = QqLoginHelper.getTencent();
        // The SDK is logged out only when its session is valid, but the activity closes in either
        // case.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        finish();
    }

    /**
     * ofo不做登陆，然后把唯一申请到的token返回给调用方
     * 注意区分登陆和退出登陆的不同
     */
    private void loginForResult() {
        Tencent tencent = QqLoginHelper.getTencent();
        // A valid session is logged out first, so every call starts login from a logged-out
        // session.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", resultListener);
        } else {
            tencent.logout(this);
            tencent.login(this, "all", resultListener);
        }
    }

    /**
     * 确保手机上安装QQ，如果没有，提示并退出
     */
    private void checkQQInstalled() {
        if (!QqLoginHelper.isQQInstalled()) {
            Analytics.trackEvent(R.string._event_login_view_event, "WithoutQQ");
            ToastUtils.show(getString(R.string.no_qq_tip));
            finish();
        }
    }

    /**
     * 使用QQ账户登录
     */
    private void loginWithQQ() {
        Tencent tencent = QqLoginHelper.getTencent();
        // The same logout-then-login pattern as loginForResult, but it reports to loginListener,
        // which goes on to the server login.
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", loginListener);
        } else {
            tencent.logout(this);
            tencent.login(this, "all", loginListener);
        }
    }

    private void startPhoneLogin(Class<?> cls, String openID, String token) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("QQ_OPEN_ID_STRING_INTENT_EXTRA", openID);
        intent.putExtra("QQ_ACCESS_TOKEN_STRING_INTENT_EXTRA", token);
        // Passed as false to the phone login screen.
        intent.putExtra("EXTRA_SHOW_LOGIN_CLOSE", false);
        startActivity(intent);
    }

    private boolean isUserNotRegistered(BaseResponse result) {
        // A null response counts as registered, so the caller falls through to the generic error.
        return result != null && result.errorCode == 80006;
    }

    /**
     * 登录成功后进行相应的处理：
     * 保存token
     * 跳转主界面
     */
    private void saveLoginAndGoHome(Response.LoginByQQ loginByQQ) {
        // The tokens are saved before navigating, so the main screen sees a logged-in user.
        AuthToken authToken = new AuthToken();
        authToken.token = loginByQQ.token;
        authToken.refreshToken = loginByQQ.refreshToken;
        UserManager.getInstance().saveToken(authToken);
        // The observer already runs on the main thread, so runOnUiThread runs this block right
        // away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(QQEntryActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so this activity and
                // earlier login screens are not kept behind the main screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXTRA_IS_FROM_LOGIN", true);
                startActivity(intent);
                Analytics.trackEvent(R.string._event_login_view_event, "QQIn");
                Analytics.trackEvent(R.string._event_home_page_view, "QqIn");
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: QQ登录; 10103 / 10104: QQ分享
        if (requestCode == 11101) {
            // Login results go to loginListener, and share results go to finishListener. Any other
            // request code is ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, finishListener);
        }
    }

    private void showError(String errorMessage) {
        TextView errorTextView = (TextView) findViewById(R.id.error_text_descr);
        // The SDK or server message is put into the third_party_failure template. The activity
        // stays open on the error view until the user presses back.
        errorTextView.setText(getString(R.string.third_party_failure, errorMessage));
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's resources when the activity is destroyed, if an instance exists.
        if (QqLoginHelper.getTencent() != null) {
            QqLoginHelper.getTencent().releaseResource();
        }
    }


}
