/*
 * Drives a two-step phone number change. First the user proves ownership of the current number
 * with an SMS code, then enters a new number, gets a code for it and confirms the change. The
 * isNewPhoneStep flag picks which server call sendVerificationCode and submitVerifyCode make, and
 * showNewPhoneStep flips it once the old number is verified. Server ids chain the steps: verifying
 * the old number yields newPhoneUuid, sending to the new number yields uuid, and uuid goes with
 * the final verification. Each request shows the loading dialog, runs on the io scheduler,
 * delivers on the main thread and is disposed when the activity is destroyed.
 */
package so.ofo.labofo.activities.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import so.ofo.labofo.views.CompatButton;

import com.zenvevel.login.ui.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.network.service.OfoHttpService;

@Route(path = "/main/change_phone")
public class PhoneNumberChangeActivity extends BaseActivity {
    private TextView phoneNumberInput;
    private CompatButton getVerifyCodeButton;
    private TextView verifyCodeInput;
    private CompatButton submitButton;

    /**
     * Holds the resend countdown on the send button. It is kept so that a new countdown, the step
     * switch and onDestroy can cancel the running one.
     */
    private CountDownTimer countDownTimer;

    private LoadingDialog loadingDialog;

    /**
     * False while the current number is being verified and true once it has been. Nothing in this
     * class sets it back to false.
     */
    private boolean isNewPhoneStep = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_change);

        phoneNumberInput = (TextView) findViewById(R.id.phone_number_input);
        getVerifyCodeButton = (CompatButton) findViewById(R.id.get_verify_code);
        verifyCodeInput = (TextView) findViewById(R.id.verify_code_input);
        submitButton = (CompatButton) findViewById(R.id.submit_button);
        phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on the phone field arrives as IME_NULL, so either Enter or the send action
                // requests a code.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
                    sendVerificationCode();
                    return true;
                }
                return false;
            }
        });
        loadingDialog = LoadingDialog.newInstance();
        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                sendVerificationCode();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the Go action submits. showNewPhoneStep later relabels the action with
                // IME_NULL as its id, which this check also accepts.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                    submitVerifyCode();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                submitVerifyCode();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Tints the button along with enabling it, so its colour always follows its enabled flag.
     */
    private void setButtonEnabled(@NonNull CompatButton button, boolean enabled) {
        button.setEnabled(enabled);
        button.setBackgroundTint(ContextCompat.getColor(this, enabled ? R.color.ofo_yellow : R.color.disabled_button_background));
    }

    private void sendVerificationCode() {
        // The button's enabled flag doubles as the send guard. The keyboard action reaches this
        // method even while the countdown has the button disabled, and this check stops a second
        // request then.
        if (!getVerifyCodeButton.isEnabled()) {
            return;
        }
        if (!isNewPhoneStep) {
            loadingDialog.showLoading(getSupportFragmentManager());
            // In the old-number step no number is sent, and the server is asked to text the number
            // on the account. On success only the countdown starts.
            OfoHttpService.getUserApi().sendMmsToOldPhone()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestroy())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadingDialog.dismiss();
                        }
                    })
                    .compose(new SingleRequestTransform())
                    .subscribe(new CommonSingleObserver() {

                        @Override
                        public void onSuccess(Object value) {
                            super.onSuccess(value);
                            startCountdown();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            handleError(e);
                        }
                    });
        } else {
            // In the new-number step the typed number goes with newPhoneUuid from the old-number
            // verification. The reply's uuid is kept for verifyNewPhone.
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            loadingDialog.showLoading(getSupportFragmentManager());
            OfoHttpService.getUserApi().sendMmsToNewPhone(phoneNumber, newPhoneUuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestroy())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadingDialog.dismiss();
                        }
                    })
                    .compose(new SingleRequestTransform())
                    .subscribe(new CommonSingleObserver<Response.ModifyTelStepThree>() {

                        @Override
                        public void onSuccess(Response.ModifyTelStepThree value) {
                            super.onSuccess(value);
                            startCountdown();
                            uuid = value.uuid;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            handleError(e);
                        }
                    });
        }
    }

    private void startCountdown() {
        // Cancels any countdown still running, so two timers never write to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setButtonEnabled(getVerifyCodeButton, false);
        getVerifyCodeButton.setText(getString(R.string.seconds, 60));
        // Runs sixty seconds with a one-second tick, and each tick shows the whole seconds left,
        // so 42700 ms remaining shows 42. When it ends the button reads resend and is enabled
        // again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCodeButton.setText(getString(R.string.seconds, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getVerifyCodeButton.setText(R.string.resend);
                setButtonEnabled(getVerifyCodeButton, true);
            }
        };
        countDownTimer.start();
        // Submit becomes usable only once a code has been sent. Focus moves to the code field for
        // typing it.
        setButtonEnabled(submitButton, true);
        verifyCodeInput.requestFocus();
    }

    /**
     * Id returned when a code is sent to the new number. It is null until then and is passed with
     * the final verification.
     */
    private String uuid;

    /**
     * Id returned by the old-number verification, stored by showNewPhoneStep and needed to request
     * a code for the new number.
     */
    private String newPhoneUuid;

    private void submitVerifyCode() {
        // Uses the same guard as sendVerificationCode, because the keyboard Go action can arrive
        // while submit is disabled.
        if (!submitButton.isEnabled()) {
            return;
        }
        String verifyCode = verifyCodeInput.getText().toString().trim();
        // An empty or all-space code is rejected locally with a toast, and no request is made.
        if (TextUtils.isEmpty(verifyCode)) {
            WindowUtils.showToast(R.string.input_verify_code_please);
            return;
        }
        if (!isNewPhoneStep) {
            loadingDialog.showLoading(getSupportFragmentManager());
            OfoHttpService.getUserApi().verifyOldPhone(verifyCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestroy())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadingDialog.dismiss();
                        }
                    })
                    .compose(new SingleRequestTransform())
                    .subscribe(new CommonSingleObserver<Response.ModifyTelStepTwo>() {
                        @Override
                        public void onSuccess(Response.ModifyTelStepTwo value) {
                            super.onSuccess(value);
                            // When the old-number check succeeds, the screen moves to the
                            // new-number step with the id the server returned.
                            showNewPhoneStep(value.uuid);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            handleError(e);
                        }
                    });
        } else {
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            loadingDialog.showLoading(getSupportFragmentManager());
            OfoHttpService.getUserApi().verifyNewPhone(verifyCode, phoneNumber, uuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestroy())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadingDialog.dismiss();
                        }
                    })
                    .subscribe(new CommonSingleObserver<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse value) {
                            super.onSuccess(value);
                            // After a successful change the server's message is shown, and
                            // dismissing that dialog logs the user out.
                            WindowUtils.showMessageDialog(PhoneNumberChangeActivity.this, value.msg, getString(R.string.login_using_new_code), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LoginManager.logout(PhoneNumberChangeActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            handleError(e);
                        }
                    });
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback touches the views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Resets the screen for the new number. It clears and enables the phone field, re-enables
     * send, clears the code field and disables submit until a new code is sent. It also cancels
     * the old countdown so its onFinish cannot flip the send button later. The flag is set last,
     * after newPhoneUuid is stored, so the next send or submit takes the new-number branch with
     * the id in place.
     */
    private void showNewPhoneStep(@NonNull String newPhoneUuid) {
        setTitle(R.string.after_change_title_activity_phone_number_change);
        phoneNumberInput.setText("");
        phoneNumberInput.setHint(R.string.input_new_phone_number_hint);
        phoneNumberInput.setEnabled(true);
        setButtonEnabled(getVerifyCodeButton, true);
        getVerifyCodeButton.setText(R.string.action_send);
        verifyCodeInput.setImeActionLabel(getString(R.string.change_phone_number), EditorInfo.IME_NULL);
        verifyCodeInput.setText("");
        submitButton.setText(R.string.action_do_change);
        setButtonEnabled(submitButton, false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        phoneNumberInput.requestFocus();
        this.newPhoneUuid = newPhoneUuid;
        isNewPhoneStep = true;
    }

    @Override
    protected void onUserInfoLoaded(UserInfoV4_user userInfoV4User) {
        phoneNumberInput.setText(userInfoV4User.tel);
    }

}
