/*
 * One presenter class serves two screens through two constructors. The first sets only the login
 * view; the second sets only the SMS view, plus the phone, the captcha pair, the countdown and the
 * social identity carried over. So refreshCaptcha and requestSms need the first form, and start,
 * verify and resendCode need the second. Every request runs on io, is observed on the main thread
 * and is bound to the view's destroy event. doFinally then hides its progress indicator. The
 * countdown drives the resend button's enabled state, color and text.
 */
package so.ofo.labofo.presenters.login;

import com.selvania.analytics.sdk.util.DeviceInfo;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.GetCaptcha_v2;
import com.zenvevel.pandora.model.SmsVerifyResponse;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import so.ofo.labofo.R;
import so.ofo.labofo.contract.login.LoginContract;
import so.ofo.labofo.contract.login.sms.SmsVerifyPresenter;
import so.ofo.labofo.contract.login.sms.SmsVerifyView;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;

/**
 * Presenter of the legacy phone login: on LoginByPhoneActivity it shows the picture captcha and
 * asks for the SMS code (v4 getVerifyCode); on SmsVerifyActivity it runs the resend countdown and
 * logs in with the SMS code, storing the token through LoginManager.
 */
public class LoginPresenter implements LoginContract.Presenter, SmsVerifyPresenter {

    /** errorCode of a wrong picture captcha */
    private static final int ERROR_WRONG_CAPTCHA = 13010;

    /**
     * Exactly one of the two views is non-null, depending on which constructor built the
     * presenter.
     */
    private LoginContract.View loginView;
    private SmsVerifyView smsView;

    /**
     * Set only by the SMS constructor; the phone and the captcha pair are sent again unchanged on
     * every resend.
     */
    private String phone;
    /**
     * Seconds left on the resend timer when the SMS screen opens, as handed over from the phone
     * screen.
     */
    private int countdown;
    private String captchaId;
    private String captcha;
    private String openId;
    /**
     * 1 sends openId as the WeChat union id, 2 as the QQ open id; any other value sends neither.
     */
    private int openType;

    public LoginPresenter(LoginContract.View view) {
        this.loginView = view;
    }

    /**
     * @param captchaId and captcha: the picture captcha solved on the phone screen, sent again on
     *                  a resend; openId/openType: the WeChat (1) or QQ (2) identity to bind
     */
    public LoginPresenter(String phone, int countdown, String captchaId, String captcha,
                          String openId, int openType, SmsVerifyView view) {
        this.phone = phone;
        this.countdown = countdown;
        this.captchaId = captchaId;
        this.captcha = captcha;
        this.openId = openId;
        this.openType = openType;
        this.smsView = view;
    }

    @Override
    public void refreshCaptcha() {
        // doFinally stops this animation whether the fetch succeeds, fails or is disposed.
        loginView.startRefreshAnimation();
        PandoraModule.getApi().getCaptcha()
                .lift(new SingleRequestOperator<GetCaptcha_v2>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loginView.<GetCaptcha_v2>getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loginView.stopRefreshAnimation();
                    }
                })
                .subscribe(new CommonSingleObserver<GetCaptcha_v2>() {
                    @Override
                    public void onSuccess(GetCaptcha_v2 result) {
                        super.onSuccess(result);
                        // The image and its verify id reach the view together; that id must come
                        // back with the typed captcha in requestSms.
                        loginView.showCaptcha(result.captcha, result.verifyId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed fetch only greys the captcha area; any message is left to the
                        // base observer.
                        loginView.setCaptchaBackgroundGrey();
                    }
                });
    }

    @Override
    public void requestSms(final String phone, final String captcha, final String captchaId) {
        // Both checks show their own error on the screen.
        if (loginView.validatePhone() == null || captcha == null) {
            return;
        }
        // Loading is shown only after both checks pass, so the hideLoading in doFinally always
        // matches a showLoading.
        loginView.showLoading();
        // The final argument is 0 here and 1 in resendCode; phone, captcha and captcha id are
        // passed the same way in both.
        PandoraModule.getApi().getVerifyCode(phone, captcha, captchaId, 0)
                .lift(new SingleRequestOperator<SmsVerifyResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loginView.<SmsVerifyResponse>getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loginView.hideLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<SmsVerifyResponse>() {
                    @Override
                    public void onSuccess(SmsVerifyResponse response) {
                        super.onSuccess(response);
                        // Clears both error flags that an earlier wrong captcha may have left,
                        // before leaving the screen.
                        loginView.setErrorVisible(false, false);
                        // The captcha pair goes along so the SMS screen can send it again on a
                        // resend. A null response starts the countdown at 60 seconds; otherwise it
                        // starts at the server's leftTime.
                        loginView.navigateToSmsVerify(phone, captchaId, captcha, response == null ? 60 : response.leftTime);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // a wrong captcha shows the code error and a new captcha; anything else a toast
                        if (e instanceof UnExpectedException && ((UnExpectedException) e).getErrorCode() == ERROR_WRONG_CAPTCHA) {
                            // The captcha error is marked, and refreshCaptcha loads a new image so
                            // the next attempt uses a fresh verify id.
                            loginView.setErrorVisible(true, false);
                            refreshCaptcha();
                        } else {
                            // Any other error, including an UnExpectedException with a different
                            // code, becomes a toast and the verify code input is reset.
                            loginView.showToast(ErrorMessageFactory.create(e));
                            loginView.resetVerifyCode();
                        }
                    }
                });
    }

    @Override
    public void start() {
        // Resumes the countdown with the seconds handed over from the phone screen; zero or less
        // enables resend at once.
        startCountdown(countdown);
    }

    @Override
    public void verify(String code) {
        smsView.showLoading();
        // the WeChat union id (openType 1) or QQ open id (openType 2) is bound to the phone
        String unionId = openType == 1 ? openId : null;
        String qqOpenId = openType == 2 ? openId : null;
        // At most one of unionId and qqOpenId is non-null, since openType cannot be both 1 and 2;
        // a phone-only login sends two nulls. The device id and model come from DeviceInfo.
        LoginHttpService.getLoginApi().login(phone, code, unionId, qqOpenId,
                PandoraModule.getOfoConfigModule().getLoginConfig(),
                DeviceInfo.getDeviceId(PandoraModule.getContext()),
                DeviceInfo.getDeviceModel(PandoraModule.getContext()))
                .lift(new SingleRequestOperator<AuthToken>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(smsView.<AuthToken>getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        smsView.hideLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<AuthToken>() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        super.onSuccess(authToken);
                        // The token is stored through LoginManager before navigating, so the main
                        // screen opens already logged in.
                        LoginManager.getInstance().onLoginSuccess(authToken);
                        smsView.navigateToMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        smsView.showToast(ErrorMessageFactory.create(e));
                        // A failed login clears the typed code for another try; the countdown is
                        // not touched.
                        smsView.clearVerifyCode();
                    }
                });
    }

    @Override
    public void resendCode() {
        smsView.showLoading();
        // Reuses the captcha solved on the phone screen; no new captcha is asked for on this
        // screen.
        PandoraModule.getApi().getVerifyCode(phone, captcha, captchaId, 1)
                .lift(new SingleRequestOperator<SmsVerifyResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(smsView.<SmsVerifyResponse>getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        smsView.hideLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<SmsVerifyResponse>() {
                    @Override
                    public void onSuccess(SmsVerifyResponse response) {
                        super.onSuccess(response);
                        // The new code replaces the old one, so the typed code is cleared and the
                        // countdown restarts from the server's leftTime.
                        smsView.clearVerifyCode();
                        startCountdown(response.leftTime);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only a toast is shown; the button keeps the state it had.
                        smsView.showToast(ErrorMessageFactory.create(e));
                    }
                });
    }

    /**
     * Counts down from leftTime seconds on the resend button, which is enabled again at the end
     * (at once for zero or less).
     */
    private void startCountdown(final int leftTime) {
        if (leftTime <= 0) {
            enableResend();
            return;
        }
        // The button is disabled and greyed for the whole count; enableResend undoes these
        // settings and the text.
        smsView.setCodeButtonEnabled(false);
        smsView.setCodeButtonTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_50333333));
        // intervalRange emits ticks 0 to leftTime-1, the first at once and then one per second,
        // and completes right after the last. With leftTime 60 the text runs 60, 59 … 1, and
        // resend is enabled at the 59-second mark.
        Flowable.intervalRange(0, leftTime, 0L, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(smsView.<Long>getDestroyEvent())
                .subscribe(new CommonFlowableObserver<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        super.onNext(tick);
                        // leftTime - tick is the number of seconds shown, filled into the
                        // sms_time_count string.
                        smsView.setCodeButtonText(PandoraModule.getContext().getString(R.string.sms_time_count, leftTime - tick));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        enableResend();
                    }
                });
    }

    /**
     * Restores the enabled state, the blue color and the default text; it is reached both when no
     * count is needed and when a count ends.
     */
    private void enableResend() {
        smsView.setCodeButtonEnabled(true);
        smsView.setCodeButtonTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_00aaff));
        smsView.setCodeButtonText(PandoraModule.getContext().getString(R.string.tips_get_verify_code));
    }
}
