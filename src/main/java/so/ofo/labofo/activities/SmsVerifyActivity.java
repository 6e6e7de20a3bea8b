/*
 * Runs the SMS code step of phone login: it shows the number from the launch intent, collects the
 * typed code and hands every action to a LoginPresenter built from the intent extras. The
 * presenter answers through the SmsVerifyView methods, which set the resend button's label, colour
 * and clickability, show or hide the loading dialog, toast, clear the code, and either open the
 * main screen or finish with RESULT_OK. The keyboard submit, the login button and the resend
 * button all call into the presenter.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvevel.pandora.analytics.Analytics;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.contract.login.sms.SmsVerifyPresenter;
import so.ofo.labofo.contract.login.sms.SmsVerifyView;
import so.ofo.labofo.presenters.login.LoginPresenter;
import so.ofo.labofo.utils.dialog.LoadingDialog;
import so.ofo.labofo.views.widget.VerifyCodeInputView;

public class SmsVerifyActivity extends BaseActivity implements SmsVerifyView {

    private SmsVerifyPresenter presenter;
    private VerifyCodeInputView codeInputView;
    private TextView loginButton;
    private TextView phoneView;
    private TextView getCodeButton;
    private ScrollView scrollView;
    private LoadingDialog loadingDialog;

    /**
     * Packs the login state under the extra keys that onCreate reads back; both sides must use the
     * same key strings, and a missing int extra comes back as 0.
     */
    public static Intent newIntent(Context context, String phoneNo, int countdown,
                                   String openId, int openType, String code, String codeId) {
        Intent intent = new Intent(context, SmsVerifyActivity.class);
        intent.putExtra("extra_openid", openId);
        intent.putExtra("extra_open_type", openType);
        intent.putExtra("extra_phone", phoneNo);
        intent.putExtra("extra_captcha_code", code);
        intent.putExtra("extra_captcha_id", codeId);
        intent.putExtra("extra_remain_time", countdown);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);

        Analytics.logView(R.string.login2_view__00221, "login2");

        phoneView = (TextView) findViewById(R.id.tv_phone_no);
        getCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
        loginButton = (TextView) findViewById(R.id.tv_login_or_register);
        codeInputView = (VerifyCodeInputView) findViewById(R.id.view_verify_input);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        codeInputView.setHint(getString(R.string.prompt_intput_sms_verify_code));
        codeInputView.initKeyboard();
        codeInputView.setInputMargins(ScreenUtils.dpToPxInt(this, 16.0f));
        // Disabled until onCodeComplete fires, so a partial code cannot be sent through the
        // button; onCodeIncomplete disables it again.
        loginButton.setEnabled(false);
        codeInputView.setVerifyListener(new VerifyCodeInputView.VerifyCodeListener() {
            @Override
            public void onCodeIncomplete() {
                loginButton.setEnabled(false);
            }

            @Override
            public void onCodeComplete() {
                loginButton.setEnabled(true);
            }

            @Override
            public void onCodeSubmit() {
                // Submitting from the input's keyboard takes the same route as the login button:
                // presenter.verify with the current code.
                presenter.verify(codeInputView.getVerifyCode());
            }

            @Override
            public void onFocusAcquired() {
                Analytics.logClick(R.string.login2_click__00223, "SMS");
            }
        });

        loginButton.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View view) {
                presenter.verify(codeInputView.getVerifyCode());
                Analytics.logClick(R.string.login2_click__00223, "login");
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View view) {
                finish();
                Analytics.logClick(R.string.login2_click__00223, "back");
            }
        });

        // Both int extras default to 0 if the intent lacks them, for example when the activity is
        // started without newIntent.
        String openId = getIntent().getStringExtra("extra_openid");
        String phoneNo = getIntent().getStringExtra("extra_phone");
        String code = getIntent().getStringExtra("extra_captcha_code");
        String codeId = getIntent().getStringExtra("extra_captcha_id");
        int openType = getIntent().getIntExtra("extra_open_type", 0);
        int countdown = getIntent().getIntExtra("extra_remain_time", 0);
        phoneView.setText(phoneNo);
        // setPresenter must run before start() and before any listener above can fire, since each
        // listener dereferences presenter.
        setPresenter(new LoginPresenter(phoneNo, countdown, code, codeId, openId, openType, this));
        presenter.start();

        codeInputView.resetInput();

        // Posting defers the scroll until after the first layout pass; called directly in
        // onCreate, fullScroll would run before the content has a measured height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    public void setPresenter(SmsVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands the presenter a transformer that ends its Rx streams when this activity is destroyed.
     */
    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void setCodeButtonText(String text) {
        getCodeButton.setText(text);
    }

    @Override
    public void setCodeButtonTextColor(int color) {
        getCodeButton.setTextColor(color);
    }

    /**
     * Clickability is switched by attaching or removing the click listener rather than by
     * setEnabled; while it is null, taps never reach presenter.resendCode.
     */
    @Override
    public void setCodeButtonEnabled(boolean clickable) {
        if (clickable) {
            getCodeButton.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    presenter.resendCode();
                    Analytics.logClick(R.string.login2_click__00223, "GetSMS");
                }
            });
        } else {
            getCodeButton.setOnClickListener(null);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and removes this screen and
     * everything beneath it, so Back cannot return here.
     */
    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXTRA_IS_FROM_LOGIN", true);
        startActivity(intent);
        Analytics.logView(R.string._event_home_page_view, "PhoneIn");
    }

    @Override
    public void showToast(String str) {
        ToastManager.show(str);
    }

    @Override
    public void showLoading() {
        // Created once and reused on later calls; setDismissible(false) keeps it up until
        // hideLoading, which skips the dialog if it was never created.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.showWithMessage(getSupportFragmentManager(), getString(R.string.apicycle_wait_xhr));
        loadingDialog.setDismissible(false);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    @Override
    public void finishWithResult() {
        // Reports RESULT_OK to an activity that started this one for a result, then closes the
        // screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void clearVerifyCode() {
        codeInputView.clearInputs();
    }
}
