/*
 * Runs the SMS code screen that follows the phone step: it counts down until a new code may be
 * requested, re-requests the code, going back to captcha input when needed, and submits the code
 * to log in. All inputs arrive through the constructor and are held in fields. Only leftTime
 * changes afterwards, overwritten whenever the server returns a fresh wait. Network calls follow
 * the same io-to-main-thread chain with the view's destroy transformer and a doFinally that hides
 * loading. The countdown is a one-second Flowable driving the resend button.
 */
package com.zenvevel.login.ui.presenter;

import android.text.TextUtils;

import com.zenvevel.login.R;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.contract.SmsVerifyContract;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.GetCaptcha;
import com.zenvevel.pandora.model.SmsVerifyResponse;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.selvania.analytics.sdk.util.DeviceInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SmsVerifyPresenter implements SmsVerifyContract.Presenter {

    private SmsVerifyContract.View view;
    private String accessToken;
    private String captchaId;
    private String captcha;
    private String phone;
    private int loginType;
    /**
     * Seconds to wait before resend is allowed; start() counts down from the constructor value,
     * and later successful requests overwrite it.
     */
    private int leftTime;

    public SmsVerifyPresenter(String phone, int leftTime, String captcha, String captchaId, String accessToken, int loginType, SmsVerifyContract.View view) {
        this.captchaId = captchaId;
        this.captcha = captcha;
        this.loginType = loginType;
        this.leftTime = leftTime;
        this.accessToken = accessToken;
        this.phone = phone;
        this.view = view;
    }

    @Override
    public void start() {
        // The resend button reflects the initial wait only once start is called; a value of 0 or
        // less enables resend at once.
        startCountdown(leftTime);
    }

    @Override
    public void submitVerifyCode(String verifyCode) {
        view.showLoading();
        String accessToken = this.accessToken;
        // For every login type except 2 this stays null and the stored token goes in the first
        // token argument.
        String unicomAccessToken = null;
        // login type 2 (QQ) sends the stored id as the QQ open id, others as the WeChat union id
        if (loginType == 2) {
            // Exactly one of the two id arguments carries the stored id. For other login types
            // the open id one stays null.
            accessToken = null;
            unicomAccessToken = this.accessToken;
        }
        // Login also sends the login config from PandoraModule and this device's id and model,
        // read with the DeviceInfo helper.
        LoginHttpService.getLoginApi().login(phone, verifyCode, accessToken, unicomAccessToken, PandoraModule.getOfoConfigModule().getLoginConfig(), DeviceInfo.getDeviceId(PandoraModule.getContext()), DeviceInfo.getDeviceModel(PandoraModule.getContext()))
                .lift(new SingleRequestOperator<AuthToken>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<AuthToken>() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        super.onSuccess(authToken);
                        // LoginManager stores the token before the view is told.
                        LoginManager.getInstance().onLoginSuccess(authToken);
                        view.showLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // ErrorMessageFactory turns the throwable into the message shown on
                        // failure.
                        view.showLoginFailed(ErrorMessageFactory.create(e));
                    }
                });
    }

    @Override
    public void requestVerifyCode() {
        view.showLoading();
        // With no captcha text stored, fetchCaptcha first asks whether a captcha is required;
        // otherwise the stored captcha and id are reused with flag 1.
        if (TextUtils.isEmpty(captcha)) {
            fetchCaptcha();
        } else {
            PandoraModule.getApi()
                    .getVerifyCode(phone, captcha, captchaId, 1)
                    .lift(new SingleRequestOperator<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissLoading();
                        }
                    })
                    .subscribe(new CommonSingleObserver<SmsVerifyResponse>() {
                        @Override
                        public void onSuccess(SmsVerifyResponse response) {
                            super.onSuccess(response);
                            // Stores the new wait and restarts the countdown from it; a leftTime
                            // of 60 shows 60 down to 1.
                            leftTime = response.leftTime;
                            startCountdown(response.leftTime);
                            view.clearVerifyInput();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (e instanceof UnExpectedException) {
                                int errorCode = ((UnExpectedException) e).getErrorCode();
                                // Codes 13010 and 13014 send the user back to captcha input; the
                                // toast below is shown for these and for every other error.
                                if (errorCode == 13010
                                        || errorCode == 13014) {
                                    view.goInputCaptcha();
                                }
                            }
                            view.showToast(ErrorMessageFactory.create(e));
                        }
                    });

        }
    }

    /**
     * Only reached from requestVerifyCode, which has already shown loading; the doFinally here
     * hides it.
     */
    private void fetchCaptcha() {
        PandoraModule.getApi().getCaptchaCode(phone)
                .compose(new SingleRequestTransform<GetCaptcha>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<GetCaptcha>() {
                    @Override
                    public void onSuccess(GetCaptcha captcha) {
                        super.onSuccess(captcha);
                        // If a captcha is now required the view is sent to captcha input;
                        // otherwise the countdown restarts with the server's wait and the input is
                        // cleared.
                        if (captcha.needCaptcha) {
                            view.goInputCaptcha();
                        } else {
                            leftTime = captcha.leftTime;
                            startCountdown(captcha.leftTime);
                            view.clearVerifyInput();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    /**
     * While the timer runs, resend stays disabled and the label uses color_50333333.
     */
    private void startCountdown(final int leftTime) {
        if (leftTime > 0) {
            view.setCanReSend(false);
            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_50333333));
            // intervalRange(0, leftTime, 0, 1 s) emits 0 through leftTime-1, the first at once and
            // then one per second, and completes right after the last; with leftTime 60 the label
            // shows 60, 59 down to 1 and onComplete fires about 59 seconds in.
            Flowable.intervalRange(0, leftTime, 0L, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonFlowableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            super.onNext(aLong);
                            // leftTime - aLong is the seconds still to wait, so the last value
                            // shown is 1, never 0.
                            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.sms_time_count, leftTime - aLong));
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Completion re-enables resend and restores the color_00aaff colour
                            // and the prompt text, the same state the branch without a wait sets.
                            view.setCanReSend(true);
                            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_00aaff));

                            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.tips_get_verify_code));
                        }
                    });
        } else {
            // A zero or negative wait skips the timer entirely and sets the resend-ready state
            // straight away.
            view.setCanReSend(true);
            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_00aaff));
            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.tips_get_verify_code));
        }
    }
}
