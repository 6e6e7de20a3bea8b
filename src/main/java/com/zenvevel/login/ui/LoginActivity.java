/*
 * Shows either a one-key login panel or a phone-number panel and hands user actions to the
 * presenter, which calls back through the view methods. The phone flow validates the typed number,
 * asks the presenter for an SMS login or a captcha, then opens SmsVerifyActivity for a result.
 * RESULT_OK finishes this screen, and a captcha-required result restarts the captcha step. One-key
 * success routes to home when needJumpToMain is set and finishes with RESULT_OK. Carrier and
 * third-party data arrive as intent extras, read on demand by the getters.
 */
package com.zenvevel.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.login.R;
import com.zenvevel.login.ui.constants.Constants;
import com.zenvevel.login.ui.contract.LoginContract;
import com.zenvevel.login.ui.presenter.LoginPresenter;
import com.zenvevel.login.ui.qqapi.QQ;
import com.zenvevel.login.ui.router.LoginRouter;
import com.zenvevel.login.ui.util.PhoneNumberUtil;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.wxapi.WX;

/**
 * Login screen of the login module (route "login"). With a carrier token handed over by the home
 * screen it offers one-key login; otherwise the phone number is entered, a captcha is shown when
 * the server asks for one, and {@link SmsVerifyActivity} takes the SMS code.
 * {@link LoginPresenter} drives it through {@link LoginContract.View}.
 */
@Route(path = LoginRouter.LOGIN_PATH)
public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Carrier one-key login extras; when the operator extra parses to 2, the _FOR_UNICOM pair is
     * read in place of the access token and phone scrip.
     */
    public static final String EXTRA_PHONE_SCRIP = "extra_phone_scrip";
    public static final String EXTRA_ACCESS_TOKEN = "extra_access_token";
    public static final String EXTRA_OPERATOR = "extra_operator";
    public static final String EXTRA_ACCESS_TOKEN_FOR_UNICOM = "extra_access_token_for_unicom";
    public static final String EXTRA_PHONE_FOR_UNICOM = "extra_phone_for_unicom";
    /**
     * A third-party account (QQ) that is not registered yet: its open id is bound by the SMS login
     * that follows (the login request has no field for the token).
     */
    public static final String EXTRA_OPEN_UID = "extra_open_uid";
    public static final String EXTRA_OPEN_ACCESS_TOKEN = "extra_open_access_token";

    /**
     * Request code matched in onActivityResult to recognise the SMS verification result.
     */
    private static final int REQUEST_SMS_VERIFY = 1001;

    private LoginContract.Presenter mPresenter;
    private View mQuickLoginLayout;
    private View mOriginalLoginLayout;
    private View mCaptchaLayout;
    private View mThirdPartyLayout;
    private View mLoading;
    private TextView mTvQuickPhone;
    private TextView mTvError;
    private EditText mEtPhone;
    private EditText mEtCaptcha;
    private ImageView mIvCaptcha;
    private ImageView mIvRefresh;
    private ScrollView mScrollView;
    /**
     * Set by setCaptcha and sent back by tryOriginalLogin; null until the first captcha arrives.
     */
    private String mCaptchaId;
    private boolean needJumpToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        // A missing extra defaults to true, so a plain launch goes on to home after one-key login.
        needJumpToMain = getIntent().getBooleanExtra(Constants.needJumpToMainKey, true);
        mLoading = findViewById(R.id.pb_loading);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mThirdPartyLayout = findViewById(R.id.ll_third_party);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: the presenter and the original-login views must exist before listeners
        // are attached and before setQuickLogin or setOriginalLogin toggle mOriginalLoginLayout;
        // start runs last, once every view is wired.
        setPresenter(new LoginPresenter(this));
        setOriginalLoginUi();
        setOriginalLoginListener();
        setQuickLoginUi();
        setQuickLoginListener();
        // One-key login is offered only when the carrier gave a token for this device.
        if (!TextUtils.isEmpty(getOperatorType() == 2 ? getAccessTokenForUnicom() : getAccessToken())) {
            setQuickLogin();
        } else {
            setOriginalLogin();
        }
        mPresenter.start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void startRefreshAnim() {
        // Disabling the refresh icon blocks repeated captcha requests while one is pending; the
        // half alpha shows that it is inactive.
        mIvRefresh.setEnabled(false);
        mIvRefresh.setAlpha(0.5f);
    }

    @Override
    public void stopRefreshAnim() {
        mIvRefresh.setEnabled(true);
        mIvRefresh.setAlpha(1f);
    }

    @Override
    public void setQuickLoginUi() {
        mQuickLoginLayout = findViewById(R.id.ll_quick_login);
        mTvQuickPhone = (TextView) findViewById(R.id.tv_quick_phone);
    }

    @Override
    public void setQuickLoginListener() {
        findViewById(R.id.tv_quick_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryQuickLogin();
            }
        });
        findViewById(R.id.tv_other_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOriginalLogin();
            }
        });
    }

    @Override
    public void setQuickLogin() {
        // Operator type 2 displays the EXTRA_PHONE_FOR_UNICOM value, any other type the
        // EXTRA_PHONE_SCRIP value; then the one-key panel replaces the phone panel.
        mTvQuickPhone.setText(getOperatorType() == 2 ? getPhoneForUnicom() : getPhoneScrip());
        mQuickLoginLayout.setVisibility(View.VISIBLE);
        mOriginalLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void setOriginalLogin() {
        // Hiding the spinner here covers leaving a one-key attempt that is still running via
        // tv_other_phone.
        dismissLoading();
        mQuickLoginLayout.setVisibility(View.GONE);
        mOriginalLoginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOriginalLoginUi() {
        mOriginalLoginLayout = findViewById(R.id.ll_original_login);
        mCaptchaLayout = findViewById(R.id.ll_captcha);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCaptcha = (EditText) findViewById(R.id.et_captcha);
        mIvCaptcha = (ImageView) findViewById(R.id.iv_captcha);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        // getPhoneOrPrompt later removes the spaces this input formatting leaves in the text.
        PhoneNumberUtil.formatPhoneNumberInput(mEtPhone);
    }

    @Override
    public void setOriginalLoginListener() {
        findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryOriginalLogin();
            }
        });
        mIvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing requests a new captcha through loginByPhone, but only after the
                // number passes the 11-character check.
                String phone = getPhoneOrPrompt();
                if (!TextUtils.isEmpty(phone)) {
                    startRefreshAnim();
                    mPresenter.loginByPhone(phone);
                }
            }
        });
        findViewById(R.id.tv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WX.getInstance().login(LoginActivity.this);
            }
        });
        findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQ.startLogin(LoginActivity.this);
            }
        });
        findViewById(R.id.tv_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts no client login here; the presenter's onLoginClick handles
                // it.
                mPresenter.onLoginClick();
            }
        });
    }

    /**
     * First asks whether a captcha is needed; once the captcha row is shown, the typed captcha is
     * sent with the SMS request.
     */
    @Override
    public void tryOriginalLogin() {
        String phone = getPhoneOrPrompt();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // checkLoginInput picks the branch: true sends the number, typed captcha and stored
        // captcha id together; false starts again from loginByPhone, the same step the refresh
        // icon uses.
        if (mPresenter.checkLoginInput()) {
            mPresenter.loginWithCredentials(phone, getInputVerifyCode(), mCaptchaId);
        } else {
            mPresenter.loginByPhone(phone);
        }
    }

    @Override
    public void tryQuickLogin() {
        // The spinner stays up until showQuickLoginSuccess or setOriginalLogin dismisses it.
        showLoading();
        mPresenter.startLogin();
    }

    @Override
    public void showQuickLoginSuccess() {
        dismissLoading();
        showToast(R.string.login_success);
        if (needJumpToMain) {
            // NEW_TASK with CLEAR_TASK empties the task before home starts, so back cannot return
            // to this screen.
            OfoRouter.getInstance().route("home")
                    .withBoolean(EXTRA_IS_FROM_LOGIN, true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate(this);
        }
        // The result and finish run whether or not home was opened, so a caller that passed
        // needJumpToMain false still gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void dismissLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void errorOps(boolean error, boolean needToast) {
        mTvError.setVisibility(error ? View.VISIBLE : View.GONE);
        if (error && needToast) {
            // The toast repeats the error line's current text; with needToast false only the
            // line's visibility changes.
            showToast(mTvError.getText().toString());
        }
    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifySuccessForBadGuy(String phone, String captcha, String captchaId, int leftTime) {
        // Both verify callbacks open the same screen; only this one passes a captcha and its id,
        // the other passes null for both.
        openSmsVerify(phone, leftTime, captcha, captchaId);
    }

    @Override
    public void onVerifySuccessForGoodGuy(String phone, int leftTime) {
        openSmsVerify(phone, leftTime, null, null);
    }

    private void openSmsVerify(String phone, int leftTime, String captcha, String captchaId) {
        Intent intent = new Intent(this, SmsVerifyActivity.class);
        intent.putExtra(SmsVerifyActivity.EXTRA_PHONE, phone);
        intent.putExtra(SmsVerifyActivity.EXTRA_REMAIN_TIME, leftTime);
        intent.putExtra(SmsVerifyActivity.EXTRA_CAPTCHA_CODE, captcha);
        intent.putExtra(SmsVerifyActivity.EXTRA_CAPTCHA_ID, captchaId);
        // the open id is QQ's: login type 2 sends it as the QQ open id, which the SMS login binds
        intent.putExtra(SmsVerifyActivity.EXTRA_ACCESS_TOKEN, getIntent().getStringExtra(EXTRA_OPEN_UID));
        // The login type is 2 on every call, and the open-uid value is null when no such extra was
        // passed.
        intent.putExtra(SmsVerifyActivity.EXTRA_LOGIN_TYPE, 2);
        intent.putExtra(Constants.needJumpToMainKey, needJumpToMain);
        startActivityForResult(intent, REQUEST_SMS_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_INPUT_CAPTCHA are handled; any other result, such as a
        // cancelled verification, leaves this screen as it was.
        if (requestCode == REQUEST_SMS_VERIFY) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == SmsVerifyActivity.RESULT_INPUT_CAPTCHA) {
                // The server wants a captcha again: fetch it and show the captcha row.
                String phone = getPhoneOrPrompt();
                if (!TextUtils.isEmpty(phone)) {
                    mPresenter.loginByPhone(phone);
                }
            }
        }
    }

    @Override
    public String getOperator() {
        return getIntent().getStringExtra(EXTRA_OPERATOR);
    }

    /**
     * The carrier SDK reports the operator as "1" (China Mobile), "2" (China Unicom) or "3"
     * (China Telecom); anything else is 0.
     */
    @Override
    public int getOperatorType() {
        // Example: "2" or " 2 " gives 2; null or empty gives 0 without parsing; "x" throws
        // NumberFormatException and gives 0.
        String operator = getOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        try {
            return Integer.parseInt(operator.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setDefaultVerifyImage() {
        // A null bitmap clears the previous captcha image.
        mIvCaptcha.setImageBitmap(null);
    }

    /**
     * The captcha image arrives as Base64 bytes; its id is sent back with the typed captcha.
     */
    @Override
    public void setCaptcha(String base64, String captchaId) {
        // The id is stored even when the image string is empty, which leaves the previous image in
        // place. BitmapFactory returns null for bytes it cannot decode, and that null clears the
        // image.
        mCaptchaId = captchaId;
        if (!TextUtils.isEmpty(base64)) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            mIvCaptcha.setImageBitmap(bitmap);
        }
    }

    @Override
    public String getInputVerifyCode() {
        // Trimmed so stray spaces around the captcha are not sent.
        return mEtCaptcha.getText().toString().trim();
    }

    @Override
    public void clearVerifyInput() {
        mEtCaptcha.setText("");
    }

    @Override
    public void hideThirdPartyLogin() {
        mThirdPartyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showKeyboardAnimation() {
        // Posted rather than run at once, so the scroll happens after the pending layout pass and
        // reaches the new bottom.
        mScrollView.post(new ScrollToBottom());
    }

    @Override
    public void showCaptchaLinearLayout() {
        mCaptchaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public BaseActivity activity() {
        // Gives the presenter the hosting activity as a BaseActivity.
        return this;
    }

    @Override
    public String getPhoneForUnicom() {
        return getIntent().getStringExtra(EXTRA_PHONE_FOR_UNICOM);
    }

    @Override
    public String getAccessTokenForUnicom() {
        return getIntent().getStringExtra(EXTRA_ACCESS_TOKEN_FOR_UNICOM);
    }

    /**
     * The typed phone without the grouping spaces. A number that is not 11 digits shows the error
     * line and gives an empty string, so nothing is requested.
     */
    @Override
    public String getPhoneOrPrompt() {
        // Example: "123 4567 8901" becomes "12345678901", length 11, and passes; "123 456" becomes
        // "123456", length 6, and fails. A passing number also hides any earlier error line.
        String phone = mEtPhone.getText().toString().trim().replace(" ", "");
        if (TextUtils.getTrimmedLength(phone) != 11) {
            errorOps(true, true);
            return "";
        }
        errorOps(false, false);
        return phone;
    }

    @Override
    public String getAccessToken() {
        return getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
    }

    @Override
    public String getPhoneScrip() {
        return getIntent().getStringExtra(EXTRA_PHONE_SCRIP);
    }

    private class ScrollToBottom implements Runnable {
        @Override
        public void run() {
            // FOCUS_DOWN scrolls to the bottom of the ScrollView's content.
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
