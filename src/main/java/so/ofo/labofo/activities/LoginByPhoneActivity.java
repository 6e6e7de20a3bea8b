/*
 * Runs the phone-number login screen and acts as the view that LoginPresenter drives through
 * LoginContract.View. The phone field groups digits as 3-4-4 while the user types, and only an
 * 11-digit number enables the verify-code input. A finished or submitted code goes to requestSms
 * together with the captchaId, which the presenter sets earlier through showCaptcha. The presenter
 * then calls back into the loading, error, animation and navigation methods. The number is saved
 * to preferences in onStop and restored when the views are set up, and WX or QQ ids from the
 * intent decide the login type forwarded to the SMS screen.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.ui.qqapi.QQ;
import com.zenvevel.login.ui.qqapi.QQRestApi;
import com.zenvevel.pandora.analytics.Analytics;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.utils.SharedPreferencesUtils;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.contract.login.LoginContract;
import so.ofo.labofo.presenters.login.LoginPresenter;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.dialog.LoadingDialog;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import so.ofo.labofo.views.widget.VerifyCodeInputView;
import so.ofo.labofo.wxapi.WX;

/**
 * Every presenter callback below touches views, so each one assumes initViews has already looked
 * up those views.
 */
@NBSInstrumented
public class LoginByPhoneActivity extends BaseActivity implements LoginContract.View {

    /**
     * Sets the close-button extra to true, which is also the default read in initViews, so the
     * button is hidden only when a caller passes false explicitly.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginByPhoneActivity.class).putExtra("EXTRA_SHOW_LOGIN_CLOSE", true);
    }

    /**
     * Stays empty unless handleThirdPartyLogin copies the WX union id or QQ open id into it; it is
     * forwarded to SmsVerifyActivity.
     */
    private String thirdPartyId = "";
    /**
     * 0 when no third-party id arrived, 1 for a WX union id and 2 for a QQ open id, as set in
     * handleThirdPartyLogin.
     */
    private int loginType = 0;

    private LoginContract.Presenter loginPresenter;
    private LinearLayout refreshVerifyCodeLayout;
    private ImageView captchaImageView;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private TextView socialAccountText;
    private ImageView closeImageView;
    private VerifyCodeInputView verifyCodeInput;
    private KeyBoardUtil keyboardHelper;
    private EditText phoneEditText;
    /**
     * Set only by showCaptcha, so it is null in any requestSms call made before the first captcha
     * arrives.
     */
    private String captchaId;
    private String wxUnionId;
    private String qqOpenId;
    private ImageView refreshImageView;

    private LoadingDialog loadingDialog;

    /**
     * Keeps the TextWatcher from being added a second time when onNewIntent runs initViews again
     * on the same EditText.
     */
    private boolean phoneWatcherBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone_new);
        // The toast appears only on creation, not when a later intent reaches onNewIntent.
        if (getIntent().getBooleanExtra("EXTRA_LOGIN_IS_EXPIRED", false)) {
            ToastManager.show(R.string.api_error_not_logged_in);
        }
        initViews();
    }

    private void initViews() {
        // Every call, including the repeat from onNewIntent, creates a new presenter and replaces
        // the old one. The click listeners and onResume use whichever presenter is current.
        setPresenter(new LoginPresenter(this));
        ImageView cleanTextIv = (ImageView) findViewById(R.id.clean_text_iv);
        refreshVerifyCodeLayout = (LinearLayout) findViewById(R.id.refresh_verify_code_ll);
        phoneEditText = (EditText) findViewById(R.id.phone);
        errorLayout = (RelativeLayout) findViewById(R.id.re_error_ops);
        errorText = (TextView) findViewById(R.id.tv_error_ops);
        socialAccountText = (TextView) findViewById(R.id.social_account_tv);
        verifyCodeInput = (VerifyCodeInputView) findViewById(R.id.view_verify_input);
        // The code input starts disabled and is enabled only by updatePhoneInputState once the
        // number is valid.
        verifyCodeInput.setInputEnable(false);
        verifyCodeInput.setHint(getString(R.string.prompt_right_digit));
        verifyCodeInput.initKeyboard();
        OfoKeyBoardView keyboardView = (OfoKeyBoardView) findViewById(R.id.keyboard_view);
        keyboardHelper = new KeyBoardUtil(LoginByPhoneActivity.this, keyboardView, null);
        keyboardHelper.setNonEmpty(false);
        refreshImageView = (ImageView) findViewById(R.id.refresh_verify_code_img);

        // This is the space-stripped number that onStop saved. On first creation it is set before
        // the watcher is bound, so it is not regrouped here, and the state update is done at the
        // end of this method.
        String preCacheString = SharedPreferencesUtils.getInstance(this).getString("KEY_PARAM_USER_PHONE", null);
        if (preCacheString != null) {
            phoneEditText.setText(preCacheString);
        } else {
            phoneEditText.setText("");
        }
        // Moves the cursor to the end of the restored number so that typing appends to it.
        phoneEditText.setSelection(phoneEditText.getText().length());

        // Requests a new captcha and clears the typed code. The input is reset for new entry only
        // when the phone is valid, so an invalid number leaves it disabled.
        refreshVerifyCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Analytics.logClick(R.string.login1_click__00222, "CodeRefresh");
                loginPresenter.refreshCaptcha();
                verifyCodeInput.clearInputs();
                if (isPhoneValid()) {
                    verifyCodeInput.resetInput();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        captchaImageView = (ImageView) findViewById(R.id.captcha_button);
        closeImageView = (ImageView) findViewById(R.id.iv_close_login);
        if (getIntent().getBooleanExtra("EXTRA_SHOW_LOGIN_CLOSE", true)) {
            closeImageView.setVisibility(View.VISIBLE);
        } else {
            closeImageView.setVisibility(View.GONE);
        }
        closeImageView.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Analytics.logClick(R.string.login1_click__00222, "close");
                finish();
            }
        });
        wxUnionId = getIntent().getStringExtra("WX_UNION_ID_STRING_INTENT_EXTRA");
        qqOpenId = getIntent().getStringExtra("QQ_OPEN_ID_STRING_INTENT_EXTRA");
        socialAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The social panel opens only when neither third-party id came with the intent.
                // Otherwise the user is already mid-way through a third-party login and is told to
                // bind first.
                if (wxUnionId == null && qqOpenId == null) {
                    Analytics.logClick(R.string.login1_click__00222, "OtherEnter");
                    socialAccountText.setVisibility(View.GONE);
                    findViewById(R.id.third_party_login).setVisibility(View.VISIBLE);
                    // These listeners are set again on every click, and each time they replace the
                    // previous ones.
                    findViewById(R.id.goLoginWithWechat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            WX.getInstance().login(LoginByPhoneActivity.this);
                            Analytics.logClick(R.string.login1_click__00222, "WeChat");
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    findViewById(R.id.goLoginWithQQ).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            QQ.startLogin(LoginByPhoneActivity.this);
                            Analytics.logClick(R.string.login1_click__00222, "QQ");
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    findViewById(R.id.third_party_login).setVisibility(View.GONE);
                    ToastManager.show(R.string.bind_first);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Runs after the ids are read so that the login type and avatar match this launch's
        // extras.
        handleThirdPartyLogin(wxUnionId, qqOpenId);

        cleanTextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                phoneEditText.setText("");
                phoneEditText.requestFocus();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Gaining focus shows the app's own keyboard view for the phone field through
        // keyboardHelper.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Analytics.logClick(R.string.login1_click__00222, "login1");
                    keyboardHelper.showKeyboard(phoneEditText);
                }
            }
        });
        // After the first setup the flag stays true, so a later initViews skips this, and the
        // watcher bound the first time keeps calling updatePhoneInputState.
        if (!phoneWatcherBound) {
            bindPhoneWatcher(phoneEditText);
            phoneWatcherBound = true;
        }

        verifyCodeInput.setInputMargins(ScreenUtils.dpToPxInt(LoginByPhoneActivity.this, 4.0F));
        verifyCodeInput.setVerifyListener(new VerifyCodeInputView.VerifyCodeListener() {

            // Submitting and completing the code take the same path. If the code is empty,
            // getVerifyCode shows the input error and passes null.
            @Override
            public void onCodeSubmit() {
                loginPresenter.requestSms(getPhone(), getVerifyCode(), captchaId);
            }

            @Override
            public void onCodeComplete() {
                loginPresenter.requestSms(getPhone(), getVerifyCode(), captchaId);
            }

            @Override
            public void onCodeIncomplete() {

            }

            @Override
            public void onFocusAcquired() {
                Analytics.logClick(R.string.login1_click__00222, "UseName");
            }
        });

        keyboardHelper.setEnterAction(new Runnable() {
            @Override
            public void run() {
                // Hides any phone error when the keyboard action key is used.
                setErrorVisible(false, true);
            }
        });

        // Handles a restored number that the watcher never saw, so 11 restored digits enable the
        // code input straight away.
        if (!TextUtils.isEmpty(phoneEditText.getText())) {
            // A phone number was restored, so update the verify code input state.
            updatePhoneInputState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the current one, so the views are set up again from the latest
        // launch's extras alone.
        setIntent(intent);
        initViews();
    }

    // A valid phone number has 11 digits
    private boolean isPhoneValid() {
        // getPhone has already removed spaces, so "138 1234 5678" counts 11 characters and passes.
        return getPhone() != null && TextUtils.getTrimmedLength(getPhone()) == 11;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logView(R.string.login1_view__00219, "login1");
        // When login activity is resumed, refresh the captcha.
        loginPresenter.refreshCaptcha();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the number without spaces. initViews restores it, and on a repeat setup the
        // watcher then regroups it.
        SharedPreferencesUtils.getInstance(this).putString("KEY_PARAM_USER_PHONE", getPhone());
    }

    /**
     * WX takes precedence when both ids are present. For QQ the avatar URL is not in the extras,
     * so it is fetched from the QQ user-info call.
     */
    private void handleThirdPartyLogin(String wxUnionId, String qqOpenId) {
        if (wxUnionId != null) {
            loginType = 1;
            thirdPartyId = wxUnionId;
            loadAvatar(getIntent().getStringExtra("WX_AVATAR_URL_STRING_INTENT_EXTRA"));
        } else if (qqOpenId != null) {
            loginType = 2;
            thirdPartyId = qqOpenId;
            // Errors thrown synchronously by getUserInfo are reported but do not stop the screen,
            // which keeps working without an avatar.
            try {
                QQRestApi.getUserInfo(
                        getIntent().getStringExtra("QQ_ACCESS_TOKEN_STRING_INTENT_EXTRA"),
                        getIntent().getStringExtra("QQ_OPEN_ID_STRING_INTENT_EXTRA"),
                        new Callback<JSONObject>() {
                            @Override
                            public void onResult(JSONObject result) {
                                try {
                                    // Only the figureurl_qq_1 field is read. If it is missing, a
                                    // JSONException is reported and no avatar is shown.
                                    final String figureUrl = result.getString("figureurl_qq_1");
                                    // loadAvatar changes view visibility and loads into an
                                    // ImageView, so the callback hands its work to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAvatar(figureUrl);
                                        }
                                    });
                                } catch (JSONException e) {
                                    NonFatalException.report(e);
                                }
                            }
                        });
            } catch (IllegalArgumentException e) {
                NonFatalException.report(e);
            }
        }
    }

    private void loadAvatar(String wxAvatarUrl) {
        // Null or blank URLs leave the avatar container hidden instead of loading an empty image.
        if (wxAvatarUrl != null && wxAvatarUrl.trim().length() != 0) {
            findViewById(R.id.avatar_wrap).setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(wxAvatarUrl)
                    .transform(new CropCircleTransformation())
                    .fit()
                    .into((ImageView) findViewById(R.id.avatarImageView));
        }
    }

    /**
     * Removes the grouping spaces the watcher inserts, for example "138 1234 5678" becomes
     * "13812345678". Every caller therefore sees digits only.
     */
    private String getPhone() {
        //移除空格
        return phoneEditText.getText().toString().trim().replace(" ", "");
    }

    public void setPresenter(LoginContract.Presenter presenter) {
        loginPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Streams composed with this transformer end when the activity reaches DESTROY, so
        // presenter work does not outlive the screen.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void showCaptcha(String captcha, String uuid) {
        // The captcha arrives as Base64 image bytes. The uuid is stored so the next requestSms can
        // identify which captcha the typed code answers.
        byte[] decodedString = Base64.decode(captcha, Base64.DEFAULT);
        Bitmap decodedByte = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedString, 0, decodedString.length);
        captchaImageView.setImageBitmap(decodedByte);
        captchaId = uuid;
    }

    @Override
    public void showLoading() {
        // A single dialog instance is created lazily and reused for later loading calls. It is
        // made non-cancelable so the user cannot dismiss it while a request is running.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance();
        }
        loadingDialog.show(getSupportFragmentManager(), getString(R.string.apicycle_wait_xhr));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setCaptchaBackgroundGrey() {
        captchaImageView.setBackgroundResource(R.drawable.phone_verify_rectangle_grey);
    }

    @Override
    public void setErrorVisible(boolean visible, boolean phoneOrInput) {
        // Passing true selects the phone-number message. Passing false selects the code message
        // and also wipes and resets the code input, so a rejected code must be typed again in
        // full.
        if (visible) {
            errorLayout.setVisibility(View.VISIBLE);
            if (phoneOrInput) {
                errorText.setText(getString(R.string.error_invalid_phone));
            } else {
                errorText.setText(getString(R.string.input_number_error));
                verifyCodeInput.clearInputs();
                verifyCodeInput.resetInput();
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String validatePhone() {
        String phone = getPhone();
        // Returns the space-stripped number and hides the phone error. The error is shown only
        // when getPhone yields null.
        if (phone == null) {
            setErrorVisible(true, true);
            phone = null;
        } else {
            setErrorVisible(false, true);
        }
        return phone;
    }


    public String getVerifyCode() {
        // An empty code shows the input error and gives null, which is then passed on to
        // requestSms.
        String verifyCode = verifyCodeInput.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            setErrorVisible(true, false);
            verifyCode = null;
        }
        return verifyCode;
    }

    @Override
    public void navigateToSmsVerify(String phone, String captchaId, String mixToken, int weak) {
        // Forwards the login type and id from handleThirdPartyLogin, which are 0 and "" when no
        // third-party extra was given.
        startActivity(SmsVerifyActivity.newIntent(LoginByPhoneActivity.this, phone, weak, thirdPartyId, loginType, captchaId, mixToken));
    }

    @Override
    public void resetVerifyCode() {
        // Clears the code, then lets updatePhoneInputState enable or disable the input according
        // to the current number.
        verifyCodeInput.clearInputs();
        updatePhoneInputState();
    }

    @Override
    public void startRefreshAnimation() {
        // A linear interpolator keeps the refresh icon spinning at a constant speed and not easing
        // in and out.
        Animation refreshAnimation = AnimationUtils.loadAnimation(OfoApp.getInstance(), R.anim.refresh_anim);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshImageView.setAnimation(refreshAnimation);
        refreshImageView.startAnimation(refreshAnimation);
    }

    @Override
    public void stopRefreshAnimation() {
        // Cancels the running animation and then detaches it, so a later startRefreshAnimation
        // begins from a clean state.
        if (refreshImageView.getAnimation() != null)
            refreshImageView.getAnimation().cancel();
        refreshImageView.clearAnimation();
        refreshImageView.setAnimation(null);
    }

    /**
     * If the phone number is valid, hide the error message and enable
     * the cleared verifyCodeInput.
     * Otherwise, disable the verifyCodeInput and focus the phone field.
     */
    private void updatePhoneInputState() {
        // Runs after every text change through the watcher. Typing the 11th digit enables the code
        // input, and deleting a digit disables and clears it again.
        if (isPhoneValid()) {
            setErrorVisible(false, true);
            verifyCodeInput.clearInputs();
            verifyCodeInput.setInputEnable(true);
            verifyCodeInput.resetInput();
        } else {
            verifyCodeInput.setInputEnable(false);
            verifyCodeInput.clearInputs();
            phoneEditText.requestFocus();
        }
    }

    public void bindPhoneWatcher(final EditText edittext) {
        // Regroups the number as 3-4-4 after each edit. Typing "1" after "138" gives "138 1", and
        // 11 digits give "138 1234 5678". The rewrite calls setText, which fires this watcher
        // again inside itself, and needsFormat is what stops a second regrouping.
        edittext.addTextChangedListener(new TextWatcher() {

            // These fields persist across callbacks of one edit. beforeTextChanged fills
            // lastLength and spaceCount, onTextChanged fills newLength, buffer and needsFormat,
            // and afterTextChanged uses all of them.
            int lastLength = 0; // 记录上次输入框的长度
            int newLength = 0;
            boolean needsFormat = false; // 标记是否需要格式化
            char[] chars; // 输入的char[]
            int cursor = 0; // 记录光标位置
            private StringBuffer buffer = new StringBuffer();
            int spaceCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                newLength = s.length(); // 记录新长度

                // buffer was emptied in beforeTextChanged, so after this append it holds the whole
                // new text and not a running history.
                buffer.append(s.toString()); // 添加输入
                // Formatting applies only when the length changed and is above 3. During the
                // nested setText, needsFormat is still true, so this branch resets it to false and
                // the inner afterTextChanged does nothing.
                if (newLength != lastLength && newLength > 3 && !needsFormat) {
                    needsFormat = true; // 需要格式化
                } else {
                    needsFormat = false;
                }
            }

            // 输入前向，记录输入框原来的长度，也就是上次的长度
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {
                lastLength = s.length();

                // Counts spaces before the edit so afterTextChanged can tell whether regrouping
                // added spaces ahead of the cursor.
                if (buffer.length() > 0) buffer.delete(0, buffer.length());
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) { // 计算现在有多少个空格
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            // 输入完成后
            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read before the text is replaced, because setText would otherwise
                // move it to the start.
                if (needsFormat) { // 如果需要格式化，则判断光标的位置
                    cursor = edittext.getSelectionEnd(); // 获取光标的位置
                    int index = 0;
                    // The index advances only when nothing was deleted, so adjacent spaces are all
                    // removed.
                    while (index < buffer.length()) { // 删除所有空格
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int spaceCount2 = 0;
                    // Inserting at index 3 shifts the rest right, so index 8 lands after four more
                    // digits. For "13812345678" the result is "138 1234 5678", with spaceCount2
                    // equal to 2.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 3 || i == 8) { // 在3、8位置添加空格
                            buffer.insert(i, ' ');
                            spaceCount2++;
                        }
                    }
                    // 判断改变后的数字有没有多出光标所在的位置，如果有表明光标需要后移
                    if (spaceCount2 > spaceCount) {
                        // Typing "1" after "138" adds one space where there were none, so the
                        // cursor moves from 4 to 5, ending up after the new digit.
                        cursor += spaceCount2 - spaceCount;
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0); // 获取所有内容，包括空格在内
                    String str = buffer.toString();
                    // Deleting the last digit of "138 1" leaves "138 " with the cursor at 4.
                    // Stripping gives "138", so the cursor is clamped to 3.
                    if (cursor > str.length()) {
                        cursor = str.length();
                    } else if (cursor < 0) {
                        cursor = 0;
                    }

                    // This setText runs the whole watcher again on the new text, and that nested
                    // pass also calls updatePhoneInputState.
                    edittext.setText(str); // 设置新的字符串过去
                    Editable etable = edittext.getText(); // 设置EditText中光标的位置
                    if (etable.length() >= cursor)
                        Selection.setSelection(etable, cursor);
                    needsFormat = false;
                }
                // Runs on every change, formatted or not, so validity always tracks the current
                // digits.
                updatePhoneInputState();
            }
        });
    }

}
