/*
 * Drives the phone login screen through its view: it asks the backend whether a picture captcha is
 * needed before an SMS code, submits the phone with the typed captcha, runs Alipay authorization,
 * and performs carrier one-tap login. Each request runs on the io scheduler and delivers to the
 * main thread. It then passes through the view's getDestroyEvent transformer before reaching a
 * CommonSingleObserver. The only state kept between calls is the last captcha answer, which
 * loginByPhone stores and checkLoginInput reads, so checkLoginInput reports false until
 * loginByPhone has succeeded once.
 */
package com.zenvevel.login.ui.presenter;

import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.contract.LoginContract;
import com.zenvevel.login.ui.model.AlipayAuthInfo;
import com.zenvevel.login.ui.model.AlipayAuthResult;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.GetCaptcha;
import com.zenvevel.pandora.model.SmsVerifyResponse;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleBaseRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Every result and error goes back through this view, which also supplies the phone, tokens,
     * operator type and the Activity used by Alipay.
     */
    private LoginContract.View view;
    /**
     * Last answer from getCaptchaCode; null until loginByPhone succeeds, replaced on each later
     * success and never cleared on error.
     */
    private GetCaptcha captcha;

    public LoginPresenter(LoginContract.View loginView) {
        this.view = loginView;
    }

    @Override
    public void start() {

    }

    @Override
    public void loginWithCredentials(final String mPhone, final String mCaptcha, final String mCaptchaId) {
        // The request goes out only when the view yields a non-empty phone; otherwise the method
        // returns without showing loading. The phone actually sent is the mPhone argument, not
        // this value.
        if (!TextUtils.isEmpty(view.getPhoneOrPrompt())) {
            view.showLoading();
            // Sends the phone with the captcha text and its id; the last argument is 0 here, while
            // the resend path in the SMS screen passes 1.
            PandoraModule.getApi().getVerifyCode(mPhone, mCaptcha, mCaptchaId, 0)
                    .lift(new SingleRequestOperator())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            // doFinally runs after success, error or disposal, so the loading
                            // indicator shown above is hidden in every outcome.
                            view.dismissLoading();
                        }
                    })
                    .subscribe(new CommonSingleObserver<SmsVerifyResponse>() {
                        @Override
                        public void onSuccess(SmsVerifyResponse response) {
                            super.onSuccess(response);
                            int leftTime;
                            // Clears both error flags before moving on to the code-entry step.
                            view.errorOps(false, false);
                            // A null body falls back to a 60-second wait, so the next screen still
                            // gets a countdown; a response with leftTime 45 passes 45 on, no body
                            // passes 60.
                            if (response != null) {
                                leftTime = response.leftTime;
                            } else {
                                leftTime = 60;
                            }
                            view.onVerifySuccessForBadGuy(mPhone, mCaptcha, mCaptchaId, leftTime);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof UnExpectedException) {
                                int errorCode = ((UnExpectedException) e).getErrorCode();
                                // Code 13010 is shown through errorOps(true, false) instead of the
                                // generic tip; every other UnExpectedException, and any other
                                // throwable, goes to showErrorTip.
                                if (errorCode == 13010) {
                                    view.errorOps(true, false);
                                } else {
                                    showErrorTip(e);
                                }
                            } else {
                                showErrorTip(e);
                            }
                        }
                    });
        }
    }

    @Override
    public void loginByPhone(final String mPhone) {
        // Asks whether a captcha must be solved for this phone. Unlike the other requests it uses
        // the SingleRequestTransform composer and shows no loading indicator.
        PandoraModule.getApi().getCaptchaCode(mPhone)
                .compose(new SingleRequestTransform<GetCaptcha>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<GetCaptcha>() {
                    @Override
                    public void onSuccess(GetCaptcha captcha) {
                        super.onSuccess(captcha);
                        // Saved so checkLoginInput can later report whether the captcha step is
                        // active.
                        LoginPresenter.this.captcha = captcha;
                        // When a captcha is required the panel is shown with the new image and id,
                        // old input is cleared and third-party login is hidden; otherwise the view
                        // goes straight to code entry with the server's wait time.
                        if (captcha.needCaptcha) {
                            view.showCaptchaLinearLayout();
                            view.setCaptcha(captcha.captcha, captcha.verifyId);
                            view.clearVerifyInput();
                            view.stopRefreshAnim();
                            view.hideThirdPartyLogin();
                        } else {
                            view.onVerifySuccessForGoodGuy(mPhone,captcha.leftTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the image falls back to the default and the refresh animation
                        // stops, leaving the captcha panel ready for another try.
                        showErrorTip(e);
                        view.clearVerifyInput();
                        view.setDefaultVerifyImage();
                        view.stopRefreshAnim();
                    }
                });
    }

    @Override
    public void onLoginClick() {
        // Fetches the auth string from the backend, then hands it to the Alipay AuthTask; because
        // map sits before observeOn, the Alipay call runs on the io thread, off the main thread.
        LoginHttpService.getLoginApi().getAlipayAuthInfo()
                .lift(new SingleBaseRequestOperator<>())
                .subscribeOn(Schedulers.io())
                .map(new Function<AlipayAuthInfo, AlipayAuthResult>() {
                    @Override
                    public AlipayAuthResult apply(AlipayAuthInfo alipayAuthInfo) throws Exception {
                        return authWithAlipay(alipayAuthInfo);
                    }

                    public AlipayAuthResult authWithAlipay(AlipayAuthInfo alipayAuthInfo) throws Exception {
                        // AuthTask is bound to the view's Activity; authV2 blocks until the Alipay
                        // flow returns, and the true argument asks it to show its loading UI.
                        AuthTask authTask = new AuthTask(view.activity());
                        Map<String, String> resultInfo = authTask.authV2(alipayAuthInfo.infoStr, true);
                        AlipayAuthResult authResult = new AlipayAuthResult();
                        // Copies three keys of Alipay's result map; a missing key leaves the
                        // matching field null.
                        authResult.authResult = resultInfo.get("result");
                        authResult.authMessage = resultInfo.get("memo");
                        authResult.authStatus = resultInfo.get("resultStatus");
                        return authResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<AlipayAuthResult>() {
                    @Override
                    public void onSuccess(AlipayAuthResult alipayAuthResult) {
                        super.onSuccess(alipayAuthResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors from either the backend call or the Alipay step land here, since
                        // an exception thrown inside map ends the chain.
                        showErrorTip(e);
                    }
                });
    }

    @Override
    public boolean checkLoginInput() {
        // Returns true only when a captcha answer has been stored and it requires a captcha;
        // before loginByPhone succeeds, or when needCaptcha is false, the result is false.
        if (this.captcha == null) {
            return false;
        } else {
            return this.captcha.needCaptcha;
        }
    }

    @Override
    public void startLogin() {
        String accessToken = "";
        String appId = "";
        // Operator types 1 and 3 share the quick-login token and app id, 2 uses the Unicom token
        // and app id; any other value leaves both as empty strings and the request is still sent.
        int operatorType = view.getOperatorType();
        switch (operatorType) {
            case 1:
            case 3:
                accessToken = view.getAccessToken();
                appId = "YOUR_QUICK_LOGIN_APP_ID";
                break;
            case 2:
                accessToken = view.getAccessTokenForUnicom();
                appId = "YOUR_UNICOM_APP_ID";
                break;
        }
        float longitude = 0;
        float latitude = 0;
        // Coordinates default to 0, 0 when the location cache holds no position.
        CommonPosition position = LocationCache.getInstance().getPosition();
        if (position != null) {
            longitude = position.getLongitude();
            latitude = position.getLatitude();
        }
        LoginHttpService.getLoginApi().quickLogin(accessToken, appId, operatorType, longitude, latitude)
                .lift(new SingleRequestOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<AuthToken>() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        super.onSuccess(authToken);
                        // LoginManager records the token before the view reports success.
                        LoginManager.getInstance().onLoginSuccess(authToken);
                        view.showQuickLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure drops the screen back to the ordinary login form; no error
                        // tip is shown here.
                        view.setOriginalLogin();
                    }
                });
    }
}
