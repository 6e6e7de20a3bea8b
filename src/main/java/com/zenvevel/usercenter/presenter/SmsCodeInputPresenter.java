/*
 * Runs the SMS-code steps of changing a phone number, together with the resend countdown on the
 * code input screen. start, and each successful code request, run a countdown of the constructor's
 * seconds that disables resend and updates the button text each second until it completes.
 * bindPhoneWithCode verifies the code together with the old number, then reopens the SMS input at
 * step 2 with the returned uuid. verifySmsCode2 and updatePhoneNum submit the new number with that
 * uuid, store it locally on success and open the profile after a 3-second pause. Each request runs
 * on an IO thread, reports back on the main thread and is tied to the view's destroy event.
 */
package com.zenvevel.usercenter.presenter;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.SmsCodeInputContract;
import com.zenvevel.usercenter.model.SmsCode;
import com.zenvevel.usercenter.model.SmsVerify;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SmsCodeInputPresenter implements SmsCodeInputContract.Presenter {

    private SmsCodeInputContract.View view;
    /**
     * Length of each countdown in seconds. start and every successful code request read it, and it
     * is never changed after construction.
     */
    private int countdownSeconds;

    public SmsCodeInputPresenter(int countdownSeconds, SmsCodeInputContract.View view) {
        this.view = view;
        this.countdownSeconds = countdownSeconds;
    }

    @Override
    public void start() {
        // A value of 0 or less skips the timer and enables resend at once.
        startCountdown(countdownSeconds);
    }

    @Override
    public void bindPhoneWithCode(final String oldPhoneNum, final String phoneNum, String smsCode) {
        UserModule.getInstance()
                .getOfoUserApi()
                .verifySmsCode(oldPhoneNum, smsCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BaseResponse<SmsVerify>>() {
                    @Override
                    public void onSuccess(BaseResponse<SmsVerify> smsCodeResponse) {
                        super.onSuccess(smsCodeResponse);
                        if (smsCodeResponse != null) {
                            // uuid stays null when values is missing, and it is still passed on,
                            // so the next step then receives a null extra.
                            String phoneUUID = null;
                            if (smsCodeResponse.values != null) {
                                phoneUUID = smsCodeResponse.values.uuid;
                            }
                            // Reopens the same route with check_phone_step 2 and a fresh 60-second
                            // countdown.
                            if (smsCodeResponse.errorCode == 200) {
                                OfoRouter.getInstance().route("smscode-input")
                                        .withString("extra_phone", phoneNum)
                                        .withString("extra_old_phone", oldPhoneNum)
                                        .withString("extra_phone_uuid", phoneUUID)
                                        .withInt("check_phone_step", 2)
                                        .withInt("extra_remain_time", 60)
                                        .navigate();
                            } else {
                                // When the code is rejected, the server message is shown and the
                                // typed code is cleared for a new entry.
                                ToastManager.show(smsCodeResponse.msg);
                                view.clearVerifyInput();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    @Override
    public void verifySmsCode2(final String phoneNum, String smsCode, String uuid) {
        // The Consumer below shows msg and stores phoneNum under KEY_PARAM_USER_PHONE only when
        // errorCode is 200. The profile route is opened only later, in onSuccess.
        UserModule.getInstance()
                .getOfoUserApi()
                .changeTelephone(phoneNum, smsCode, uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // msg is shown for every reply, success or not, before the delay starts.
                        ToastManager.show(baseResponse.msg);
                        if (baseResponse.errorCode == 200) {
                            OfoCommonStorage.getInstance().putString("KEY_PARAM_USER_PHONE", phoneNum);
                        }
                    }
                })
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        // For a code other than 200 the user has already seen msg in doOnSuccess,
                        // so nothing more happens here.
                        if (baseResponse.errorCode == 200) {
                            //View redirect to next page.
                            OfoRouter.getInstance().route("profile")
                                    .withString("extra_phone", phoneNum)
                                    .navigate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    @Override
    public void updatePhoneNum(final String phoneNum, String uuid) {
        // Same flow as verifySmsCode2, but only phoneNum and uuid are sent, to updateTelephone,
        // with no SMS code.
        UserModule.getInstance()
                .getOfoUserApi()
                .updateTelephone(phoneNum, uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        ToastManager.show(baseResponse.msg);
                        if (baseResponse.errorCode == 200) {
                            // The number is stored before the 3-second delay, so local storage
                            // already holds it while the toast is still showing.
                            OfoCommonStorage.getInstance().putString("KEY_PARAM_USER_PHONE", phoneNum);
                        }
                    }
                })
                .delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        if (baseResponse.errorCode == 200) {
                            //View redirect to next page.
                            OfoRouter.getInstance().route("profile")
                                    .withString("extra_phone", phoneNum)
                                    .navigate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    @Override
    public void requestSmsCode(String phoneNum) {
        // The loading indicator shown here is dismissed in doFinally.
        view.showLoading();
        UserModule.getInstance()
                .getOfoUserApi()
                .getVerificationCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissLoading();
                    }
                })
                .subscribe(new CommonSingleObserver<BaseResponse<SmsCode>>() {
                    @Override
                    public void onSuccess(BaseResponse<SmsCode> baseResponse) {
                        super.onSuccess(baseResponse);
                        // Restarts the full countdown from countdownSeconds and clears any code
                        // typed for the earlier SMS.
                        startCountdown(countdownSeconds);
                        view.clearVerifyInput();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    private void startCountdown(final int remainCountdownSeconds) {
        // Counts of zero or below take the else branch, since a negative count makes intervalRange
        // throw. In that case resend is enabled at once.
        if (remainCountdownSeconds > 0) {
            view.setCanReSend(false);
            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_50333333));
            // Emits 0 up to remainCountdownSeconds minus 1, the first value at once and then one
            // per second. onComplete follows directly after the last value, so with 60 it fires at
            // about 59 seconds.
            Flowable.intervalRange(0l, remainCountdownSeconds, 0l, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonFlowableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            super.onNext(aLong);
                            // Shows the remaining seconds: with 60, tick 0 displays 60 and tick 59
                            // displays 1.
                            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.sms_time_count, remainCountdownSeconds - aLong));
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Re-enables resend and restores the accent color and the get-code
                            // prompt, the same end state as the else branch.
                            view.setCanReSend(true);
                            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_00aaff));
                            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.tips_get_verify_code));
                        }
                    });
        } else {
            view.setCanReSend(true);
            view.showVerifyCodeTextColor(PandoraModule.getContext().getResources().getColor(R.color.color_00aaff));
            view.showVerifyCodeText(PandoraModule.getContext().getString(R.string.tips_get_verify_code));
        }
    }

}
