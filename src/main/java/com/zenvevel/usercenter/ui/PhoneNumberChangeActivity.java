/*
 * Runs the two-step phone change on one screen. isNewPhoneStep decides which endpoint each attempt
 * method calls, and only showNewPhoneStep sets it, after the old number's code is verified. The
 * Send and Go keyboard actions and both buttons all lead into attemptVerifyCode or attemptSubmit,
 * which use the enabled state of the matching button as their gate. Because submit is enabled only
 * by startCountdown after a successful send, a code must be sent in a step before it can be
 * submitted there. Every server call goes through request, which lets only errorCode 200 reach the
 * step's callback.
 */
package com.zenvevel.usercenter.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.router.UserRouter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the phone number in two steps on the v3 tel API: a code sent to the old number proves
 * it (verifyOld gives a uuid), then a code sent to the new number (sendMmsNew) confirms the
 * change. The keyboard and button handlers are the listener classes nested below; results are
 * taken with lambdas.
 */
@Route(path = UserRouter.changePhone)
public class PhoneNumberChangeActivity extends BaseActivity {

    /**
     * Intent extra with the current number. When it is absent or empty, onCreate uses the cached
     * user's tel instead.
     */
    private static final String EXTRA_OLD_PHONE = "extra_old_phone";
    /**
     * Length of the resend lockout. startCountdown turns it into 60 * 1000 = 60000 ms for a
     * ResendTimer that ticks once per second.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    private EditText phoneNumberInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeButton;
    private TextView submitButton;
    private TextView tipText;
    private CountDownTimer countDownTimer;

    /**
     * False in the old-number step and true once the old code is verified. It chooses the endpoint
     * in both attempt methods, and no shown code sets it back to false.
     */
    private boolean isNewPhoneStep;
    /**
     * uuid returned by verifyOldPhone and sent with sendMmsToNewPhone. It is null when that
     * response had no values.
     */
    private String newPhoneUuid;
    /**
     * uuid sent with verifyNewPhone. It is the one sendMmsToNewPhone returned, or newPhoneUuid
     * when that response had no values. It is written before startCountdown enables submit, so a
     * step-two submit always has it set.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_phone_change);
        setTitle(R.string.user_change_phone_title);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);
        verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);
        getVerifyCodeButton = (TextView) findViewById(R.id.get_verify_code);
        submitButton = (TextView) findViewById(R.id.submit_button);
        tipText = (TextView) findViewById(R.id.tv_change_phone_tip);

        // Step one shows the current number, which cannot be edited.
        String oldPhone = getIntent().getStringExtra(EXTRA_OLD_PHONE);
        // With no cached user either, the field shows an empty string instead of failing.
        if (TextUtils.isEmpty(oldPhone)) {
            UserInfoV4_user user = UserModule.getInstance().getCachedUser();
            oldPhone = user == null ? "" : user.tel;
        }
        phoneNumberInput.setText(oldPhone);
        // The field is read-only in step one. sendMmsToOldPhone takes no number, so the text here
        // is only shown to the user.
        phoneNumberInput.setEnabled(false);
        tipText.setText(R.string.user_change_phone_old_tip);
        // Submit stays off until a code has been sent; startCountdown is what turns it on.
        submitButton.setEnabled(false);

        // Send on the number field and Go on the code field do the same as the two buttons.
        phoneNumberInput.setOnEditorActionListener(new PhoneSendActionListener(this));
        getVerifyCodeButton.setOnClickListener(new GetVerifyCodeClickListener(this));
        verifyCodeInput.setOnEditorActionListener(new VerifyCodeGoActionListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Sends a code: to the old number in step one, to the typed new number in step two. Keyboard
     * actions reach here during the countdown too, so the button state is checked first.
     */
    void attemptVerifyCode() {
        if (!getVerifyCodeButton.isEnabled()) {
            return;
        }
        if (!isNewPhoneStep) {
            // Step one: the request carries no number, and success only starts the countdown; no
            // uuid is kept from this answer.
            request(UserModule.getInstance().getOfoUserApi().sendMmsToOldPhone(), value -> startCountdown());
        } else {
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            // Only emptiness is checked here. Any other problem with the number comes back as a
            // non-200 answer, which request shows as a toast.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToast(R.string.user_input_new_phone);
                return;
            }
            // Sends the typed number along with the uuid from verifyOldPhone. The lambda runs only
            // when errorCode is 200.
            request(UserModule.getInstance().getOfoUserApi().sendMmsToNewPhone(phoneNumber, newPhoneUuid),
                    value -> {
                        // The uuid returned here is what verifyNewPhone needs.
                        uuid = value.values == null ? newPhoneUuid : value.values.uuid;
                        startCountdown();
                    });
        }
    }

    /**
     * Submits the typed code: step one proves the old number, step two changes to the new one
     * and then logs out, so the next sign-in happens with the new number.
     */
    void attemptSubmit() {
        // Submit is off until a code was sent in the current step, so a Go action from the
        // keyboard cannot submit early.
        if (!submitButton.isEnabled()) {
            return;
        }
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.user_input_verify_code);
            return;
        }
        if (!isNewPhoneStep) {
            // The uuid returned here carries into step two through showNewPhoneStep. It becomes
            // null when values is missing.
            request(UserModule.getInstance().getOfoUserApi().verifyOldPhone(verifyCode),
                    value -> showNewPhoneStep(value.values == null ? null : value.values.uuid));
        } else {
            // Sends the code, the number the field holds now and uuid. On success a dialog shows
            // the server's msg, or a default text when msg is empty. Dismissing the dialog in any
            // way logs out.
            String phoneNumber = phoneNumberInput.getText().toString().trim();
            request(UserModule.getInstance().getOfoUserApi().verifyNewPhone(verifyCode, phoneNumber, uuid),
                    value -> new AlertDialog.Builder(this)
                            .setMessage(TextUtils.isEmpty(value.msg) ? getString(R.string.user_change_phone_done) : value.msg)
                            .setPositiveButton(R.string.confirm, null)
                            .setOnDismissListener(dialog -> LoginManager.logout(this))
                            .show());
        }
    }

    /**
     * Runs one request; a response whose errorCode is not 200 is shown as a toast.
     */
    private <T extends BaseResponse> void request(Single<T> single, io.reactivex.functions.Consumer<T> onOk) {
        // Work runs on the io scheduler, and both callbacks come back on the main thread, where
        // views and toasts can be touched. The stream is also composed with the activity's
        // getDestroyEvent.
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<T>getDestroyEvent())
                .subscribe(value -> {
                    // A null value is dropped with no toast and no callback.
                    if (value == null) {
                        return;
                    }
                    // For example, errorCode 400 with msg "x" shows "x" and skips onOk. A thrown
                    // error goes to ErrorMessageFactory for its text instead.
                    if (value.errorCode != 200) {
                        showToast(value.msg);
                        return;
                    }
                    onOk.accept(value);
                }, e -> showToast(ErrorMessageFactory.getErrorMessage(e)));
    }

    /**
     * Only successful sends call this. Cancelling the earlier timer first keeps two timers from
     * writing the button text at once.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getVerifyCodeButton.setEnabled(false);
        getVerifyCodeButton.setText(getString(R.string.user_seconds, COUNTDOWN_SECONDS));
        // 60 * 1000L is computed as a long, giving 60000 ms.
        countDownTimer = new ResendTimer(COUNTDOWN_SECONDS * 1000L);
        countDownTimer.start();
        // This line opens the submit path for the current step; showNewPhoneStep closes it again.
        submitButton.setEnabled(true);
        verifyCodeInput.requestFocus();
    }

    /**
     * Keeps the old-number uuid and cancels the countdown, which does not run onFinish. It then
     * clears both fields and turns send back on, so step one's lockout does not carry over into
     * step two.
     */
    private void showNewPhoneStep(String uuidOfOldPhone) {
        newPhoneUuid = uuidOfOldPhone;
        isNewPhoneStep = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tipText.setText(R.string.user_change_phone_new_tip);
        phoneNumberInput.setText("");
        phoneNumberInput.setHint(R.string.user_input_new_phone);
        phoneNumberInput.setEnabled(true);
        phoneNumberInput.requestFocus();
        getVerifyCodeButton.setEnabled(true);
        getVerifyCodeButton.setText(R.string.user_send_code);
        verifyCodeInput.setText("");
        submitButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep writing to this activity's button after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the seconds left on the send button and enables it again when done.
     */
    private class ResendTimer extends CountDownTimer {
        /**
         * Ticks every 1000 ms. onFinish and showNewPhoneStep are the only places that enable the
         * send button again.
         */
        ResendTimer(long millis) {
            super(millis, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42900 ms left shows as 42.
            getVerifyCodeButton.setText(getString(R.string.user_seconds, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            getVerifyCodeButton.setText(R.string.user_resend);
            getVerifyCodeButton.setEnabled(true);
        }
    }

    /**
     * The nested listeners are static and reach the activity through an explicit field.
     */
    private static class PhoneSendActionListener implements TextView.OnEditorActionListener {
        final PhoneNumberChangeActivity activity;

        PhoneSendActionListener(PhoneNumberChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // IME_NULL comes from the Enter key and has the value of IME_ACTION_UNSPECIFIED.
            if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                activity.attemptVerifyCode();
                // Returning true marks the action as consumed, so the keyboard does nothing more
                // with it.
                return true;
            }
            return false;
        }
    }

    @NBSInstrumented
    private static class GetVerifyCodeClickListener implements View.OnClickListener {
        final PhoneNumberChangeActivity activity;

        GetVerifyCodeClickListener(PhoneNumberChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The enter and exit calls wrap the attempt for NBSEventTraceEngine, so keep them
            // paired around it.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            activity.attemptVerifyCode();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    private static class VerifyCodeGoActionListener implements TextView.OnEditorActionListener {
        final PhoneNumberChangeActivity activity;

        VerifyCodeGoActionListener(PhoneNumberChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // IME_NULL comes from the Enter key and has the value of IME_ACTION_UNSPECIFIED.
            if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_GO)) {
                activity.attemptSubmit();
                return true;
            }
            return false;
        }
    }

    @NBSInstrumented
    private static class SubmitClickListener implements View.OnClickListener {
        final PhoneNumberChangeActivity activity;

        SubmitClickListener(PhoneNumberChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // As with the send button, the trace calls bracket the submit attempt.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            activity.attemptSubmit();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
