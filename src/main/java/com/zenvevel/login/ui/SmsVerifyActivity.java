/*
 * Shows the SMS code entry screen and lets the presenter drive it. onCreate binds the views, then
 * reads the phone, remaining countdown, captcha, captcha id, access token and login type from the
 * intent. It hands these to a new presenter and starts it. The presenter then calls back through
 * the view methods: loading state, resend button text, colour and clickability, input reset,
 * captcha fallback, and login success or failure. Each of these ends with a result code and
 * finish() except loading, resend and input reset.
 */
package com.zenvevel.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.login.R;
import com.zenvevel.login.ui.constants.Constants;
import com.zenvevel.login.ui.contract.SmsVerifyContract;
import com.zenvevel.login.ui.presenter.SmsVerifyPresenter;
import com.zenvevel.login.ui.router.LoginRouter;
import com.zenvevel.login.ui.view.VerifyCodeInputView;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;
import com.zenvevel.route.OfoRouter;

/**
 * SMS code step of the login module (route "sms-verify"). The phone, countdown, captcha and
 * carrier token come from {@link LoginActivity}; {@link SmsVerifyPresenter} requests and submits
 * the code and drives this screen through {@link SmsVerifyContract.View}.
 */
@Route(path = LoginRouter.SMS_VERIFY_PATH)
public class SmsVerifyActivity extends BaseActivity implements SmsVerifyContract.View {

    /**
     * Intent keys the caller fills. onCreate reads each of them once and passes all but the phone
     * display straight to the presenter.
     */
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_REMAIN_TIME = "extra_remain_time";
    public static final String EXTRA_CAPTCHA_CODE = "extra_captcha_code";
    public static final String EXTRA_CAPTCHA_ID = "extra_captcha_id";
    public static final String EXTRA_ACCESS_TOKEN = "extra_access_token";
    public static final String EXTRA_LOGIN_TYPE = "extra_login_type";

    /**
     * Result code telling {@link LoginActivity} that the server asks for a captcha again.
     */
    public static final int RESULT_INPUT_CAPTCHA = 2;

    SmsVerifyContract.Presenter mPresenter;
    VerifyCodeInputView mInputView;
    ScrollView mScrollView;
    TextView mTvLogin;
    private TextView mTvGetCode;
    private View mLoading;
    private KeyBoardUtil mKeyBoardUtil;
    /**
     * Decides in onLoginSuccess whether home is opened before this screen closes.
     */
    private boolean needJumpToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_sms_verify);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mInputView = (VerifyCodeInputView) findViewById(R.id.view_verify_input);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_verify_code);
        mLoading = findViewById(R.id.pb_loading);

        Intent intent = getIntent();
        String phone = intent.getStringExtra(EXTRA_PHONE);
        // A missing remaining-time extra becomes 0 and is passed to the presenter unchanged, as is
        // a missing login type.
        int leftTime = intent.getIntExtra(EXTRA_REMAIN_TIME, 0);
        String captcha = intent.getStringExtra(EXTRA_CAPTCHA_CODE);
        String captchaId = intent.getStringExtra(EXTRA_CAPTCHA_ID);
        String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        int loginType = intent.getIntExtra(EXTRA_LOGIN_TYPE, 0);
        // An absent key counts as true, so a caller must pass false explicitly to skip opening
        // home after login.
        needJumpToMain = intent.getBooleanExtra(Constants.needJumpToMainKey, true);

        ((TextView) findViewById(R.id.tv_phone_no)).setText(getString(R.string.login_sms_sent_to, phone));

        // The same keyboard helper is given to the input view and to the content click listener,
        // so a tap outside the input can hide the keyboard the input opened.
        mKeyBoardUtil = new KeyBoardUtil(this, (OfoKeyBoardView) findViewById(R.id.keyboard_view), null);
        mInputView.setKeyBoardUtil(mKeyBoardUtil);
        mInputView.setHint(getString(R.string.login_sms_hint));
        mInputView.setVerifyListener(new VerifyInputListener(this));
        // Login starts disabled, and clearVerifyInput disables it again whenever the digits are
        // wiped.
        mTvLogin.setEnabled(false);
        mTvLogin.setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.layout_content).setOnClickListener(new HideKeyboardClickListener(this, mKeyBoardUtil));
        findViewById(R.id.tv_login_hint).setOnClickListener(new LoginHintClickListener(this));
        findViewById(R.id.tv_privacy_hint).setOnClickListener(new PrivacyHintClickListener(this));

        // Created only after every view is bound, because start and the later callbacks write to
        // those views through mPresenter.
        setPresenter(new SmsVerifyPresenter(phone, leftTime, captcha, captchaId, accessToken, loginType, this));
        mPresenter.start();
        // Queued on the view's message queue instead of run directly, so the scroll happens after
        // onCreate returns and the layout has been inflated and measured.
        mScrollView.post(new ScrollToBottomRunnable(this));
    }

    @Override
    public void setPresenter(SmsVerifyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismissLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearVerifyInput() {
        mInputView.clearInputs();
        // Disabling login together with the wipe keeps an emptied code from being submitted
        // through the button.
        mTvLogin.setEnabled(false);
    }

    @Override
    public void goInputCaptcha() {
        // No data intent is attached, so the result code alone tells the caller to ask for a
        // captcha again.
        setResult(RESULT_INPUT_CAPTCHA);
        finish();
    }

    /**
     * While a countdown runs the button has no listener; once resend is allowed it asks the
     * presenter for a new code.
     */
    @Override
    public void setCanReSend(boolean canSend) {
        mTvGetCode.setEnabled(canSend);
        if (canSend) {
            mTvGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.requestVerifyCode();
                }
            });
        } else {
            // A null listener, together with the disabled state, keeps taps during the countdown
            // from requesting another code.
            mTvGetCode.setOnClickListener(null);
        }
    }

    @Override
    public void showVerifyCodeText(String text) {
        mTvGetCode.setText(text);
    }

    @Override
    public void showVerifyCodeTextColor(int color) {
        mTvGetCode.setTextColor(color);
    }

    /**
     * The token is already stored by the presenter. Opens home with a fresh task (or just closes
     * the login screens when the caller asked not to jump to home).
     */
    @Override
    public void onLoginSuccess() {
        // NEW_TASK with CLEAR_TASK empties the existing task before home starts, which removes the
        // login screens from the back stack.
        if (needJumpToMain) {
            OfoRouter.getInstance().route("home")
                    .withBoolean(EXTRA_IS_FROM_LOGIN, true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate(this);
        }
        // RESULT_OK is still set after routing home, for a caller that started this screen for a
        // result and stays alive when home is skipped.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLoginFailed(String message) {
        // The message is shown first, then the input is wiped and login disabled, so the user
        // re-enters the whole code.
        showToast(message);
        clearVerifyInput();
    }

    @Override
    public void showLoginSuccess() {
        // Shows the success toast, then leaves through the same path as onLoginSuccess.
        showToast(R.string.login_success);
        onLoginSuccess();
    }
}
