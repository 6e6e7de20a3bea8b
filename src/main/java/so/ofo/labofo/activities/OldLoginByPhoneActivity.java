/*
 * Runs a phone-number sign-in screen: the user types a mobile number, asks the server to text a
 * four-digit code, then submits number and code to get an auth token and opens MainActivity in a
 * fresh task. When the launch intent carries a WX union id or a QQ open id, the same form binds
 * that account instead, hiding the third-party buttons and showing the account's avatar. Text
 * watchers decide which buttons are enabled from two regex checks and the isCountingDown flag,
 * which a 60-second CountDownTimer clears when it ends. If the code request fails with error code
 * 13010, CaptchaDialog shows a Base64 image and resends the request with the typed captcha. The
 * last valid number is saved in shared preferences on stop and restored when the views are built.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginApi;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.qqapi.QQ;
import com.zenvevel.login.ui.qqapi.QQRestApi;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.utils.SharedPreferencesUtils;
import com.zenvevel.pandora.utils.ToastManager;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.zenvevel.pandora.analytics.Analytics;
import com.selvania.analytics.sdk.util.TrackingIds;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.exceptions.ErrorMessages;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.utils.captcha.CaptchaApi;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.views.LoadingDialog;
import so.ofo.labofo.wxapi.WX;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

/**
 * Holds the form views, the third-party ids read from the intent, and the timer and flag that
 * together decide whether the send button may be pressed.
 */
public class OldLoginByPhoneActivity extends BaseActivity {
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView verifyCodeButton;
    private TextView signInButton;
    private LoadingDialog loadingDialog;
    private ImageView ofoLogo;
    /**
     * Read from the launch intent in initViews; either id being non-null switches the screen to
     * bind mode.
     */
    private String wxUnionId;
    /**
     * Passed as-is, possibly null, to the login call next to wxUnionId.
     */
    private String qqOpenId;
    /**
     * Written each time a captcha is fetched by tapping the captcha image.
     */
    private String verifyId;

    private final ApiRequester<Request.Login, Response.Login, LoginApi> loginRequester =
            new ApiRequester<>(this, LoginApi.class);
    private ApiRequester<Request.Login, Response.Login, LoginApi>.Call pendingCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_phone);
        // Only adds a toast for a session that has expired; the form itself is the same.
        if (getIntent().getBooleanExtra("EXTRA_LOGIN_IS_EXPIRED", false)) {
            ToastManager.show(R.string.api_error_not_logged_in);
        }
        initViews();
    }

    /**
     * Runs for 60 seconds with one-second ticks; integer division truncates, so 59,500 ms left
     * shows as 59. The same timer is restarted for each successful send and cancelled on destroy
     * and after login, so no tick writes to the views later.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeButton.setText(getString(R.string.seconds, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            resetVerifyButton();
            isCountingDown = false;
        }
    };

    /**
     * Binds every view and listener and picks normal or bind mode from the current intent. It runs
     * from onCreate and again from onNewIntent, so everything mode-related is read from
     * getIntent() here rather than kept from an earlier run.
     */
    private void initViews() {
        ImageView cleanTextBtn = (ImageView) findViewById(R.id.clean_text_iv);
        loadingDialog = new LoadingDialog(getActivity()).init();
        ofoLogo = (ImageView) findViewById(R.id.ofo_logo);
        phoneEdit = (EditText) findViewById(R.id.phone);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // The plain Enter key (IME_NULL) and IME_ACTION_NEXT both send the code
                // request and move focus on to the code field.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestVerifyCode(null);
                    verifyCodeEdit.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        verifyCodeButton = (TextView) findViewById(R.id.verify_code_button);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode(null);
            }
        });

        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);
        verifyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME_ACTION_GO is the same action that gets the bind label when a third-party
                // id is present.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });

        signInButton = (TextView) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Only the sign-in button depends on the code field; the send button depends on the phone
        // field and is handled by the phone watcher below.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isVerifyCodeValid() && isPhoneValid()) {
                    signInButton.setEnabled(true);
                } else {
                    signInButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        wxUnionId = getIntent().getStringExtra("WX_UNION_ID_STRING_INTENT_EXTRA");
        qqOpenId = getIntent().getStringExtra("QQ_OPEN_ID_STRING_INTENT_EXTRA");
        // Normal mode: neither id came in, so the user may start a WX or QQ login from here
        // instead of typing a number.
        if (wxUnionId == null && qqOpenId == null) {
            findViewById(R.id.third_party_login).setVisibility(View.VISIBLE);

            findViewById(R.id.goLoginWithWechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WX.getInstance().login(OldLoginByPhoneActivity.this);
                    Analytics.logEvent(R.string._event_login_event, "WechatLog");
                }
            });

            findViewById(R.id.goLoginWithQQ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QQ.startLogin(OldLoginByPhoneActivity.this);
                    Analytics.logEvent(R.string._event_login_event, "QQLog");
                }
            });
        } else {
            // Bind mode: the third-party sign-in has already happened, so its buttons are hidden
            // and both the submit button and the code field's keyboard action are relabelled to
            // bind.
            findViewById(R.id.third_party_login).setVisibility(View.GONE);
            ToastManager.show(R.string.bind_first);
            verifyCodeEdit.setImeActionLabel(getString(R.string.action_bind), EditorInfo.IME_ACTION_GO);
            signInButton.setText(R.string.action_bind);
        }

        // Runs in both modes; with both ids null it does nothing and the default logo stays.
        fetchThirdPartyAvatar(wxUnionId, qqOpenId);

        cleanTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Analytics.logEvent(R.string._event_login_event, "InputNumber");
                }
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Analytics.logEvent(R.string._event_login_event, "InputCode");
                }
            }
        });

        // From Lollipop on, the formatter is given the CN country code so numbers are grouped in
        // that region's style; older releases only offer the no-argument constructor, which uses
        // the device locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phoneEdit.addTextChangedListener(
                new PhoneNumberFormattingTextWatcher(Locale.CHINA.getCountry()) {

                @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // The formatter inserts spaces between digit groups, which is why every
                        // validator strips spaces before matching.
                        updateButtonStates();
                    }
                });
        } else {
            phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    updateButtonStates();
                }
            });
        }

        // getPhoneNumber returns null for an invalid number, so onStop may have stored null, which
        // restores as an empty field. Setting the text fires the phone watcher, so both button
        // states are computed here as well.
        String phoneNumber = SharedPreferencesUtils.getInstance(this).getString("KEY_PARAM_USER_PHONE", null);
        phoneEdit.setText(phoneNumber == null ? "" : phoneNumber);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the current one so initViews reads the third-party ids and
        // avatar from the latest launch alone.
        setIntent(intent);
        // Rebuilding the views applies bind mode and the avatar when a third-party id arrives
        // while this screen is already open.
        initViews();
    }

    /**
     * Called on every phone edit. The send button needs a valid number and no running countdown;
     * sign-in needs a valid number and a four-digit code.
     */
    private void updateButtonStates() {
        verifyCodeButton.setEnabled(isPhoneValid() && !isCountingDown);
        if (isVerifyCodeValid() && isPhoneValid()) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the digits without spaces, or null when the field does not hold a valid number.
        SharedPreferencesUtils.getInstance(this).putString("KEY_PARAM_USER_PHONE", getPhoneNumber());
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further onTick calls from writing to the button of a
        // destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Set when a code send succeeds and cleared when the timer finishes; updateButtonStates reads
     * it so typing in the phone field cannot re-enable the send button mid-countdown.
     */
    private boolean isCountingDown = false;

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logView(R.string._event_login_view_event, "Normal");
    }

    /**
     * The WX id takes precedence: its avatar URL comes straight from the intent, while the QQ
     * avatar needs a network lookup using the QQ access token and open id from the intent.
     */
    private void fetchThirdPartyAvatar(String weChatUnionId, String qqOpenId) {
        if (weChatUnionId != null) {
            showAvatar(getIntent().getStringExtra("WX_AVATAR_URL_STRING_INTENT_EXTRA"), false);
        } else if (qqOpenId != null) {
            try {
                QQRestApi.getUserInfo(getIntent().getStringExtra("QQ_ACCESS_TOKEN_STRING_INTENT_EXTRA"),
                        getIntent().getStringExtra("QQ_OPEN_ID_STRING_INTENT_EXTRA"), new Callback<JSONObject>() {
                            @Override
                            public void onResult(JSONObject jsonObject) {
                                try {
                                    // getString throws JSONException when the key is missing; that
                                    // is reported and the default logo stays.
                                    final String url = jsonObject.getString("figureurl_qq_1");
                                    // runOnUiThread runs the view update on the UI thread whether
                                    // or not the callback already arrives there.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAvatar(url, true);
                                        }
                                    });
                                } catch (JSONException e) {
                                    NonFatalException.report(e);
                                }
                            }
                        });
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException thrown while starting the lookup is reported instead
                // of ending the screen, and the logo stays.
                NonFatalException.report(e);
            }
        }
    }

    /**
     * A null or blank URL leaves the default logo. Otherwise the logo is swapped for the avatar
     * frame, with the outer ring and the small badge chosen by isQq.
     */
    private void showAvatar(String url, boolean isQq) {
        if (url == null || url.trim().length() == 0) {
            return;
        }

        ofoLogo.setVisibility(View.GONE);
        findViewById(R.id.avatar_third_party_outer).setBackgroundResource(
                isQq ? R.drawable.login_third_party_qq : R.drawable.login_third_party_wechat);
        ((ImageView) findViewById(R.id.avatar_third_party_inner)).setImageResource(
                isQq ? R.drawable.qq_small : R.drawable.wechat_small);
        findViewById(R.id.avatar_wrap).setVisibility(View.VISIBLE);

        // fit() waits until the image view has been measured and scales the picture to its size;
        // the circle crop is applied before display.
        Picasso.with(this).load(url).transform(new CropCircleTransformation()).fit()
                .into((ImageView) findViewById(R.id.avatarImageView));
    }

    /**
     * Returns the number with spaces removed, e.g. " 138 1234 5678" gives "13812345678", or null
     * when isPhoneValid rejects the field.
     */
    private String getPhoneNumber() {
        String phone = phoneEdit.getText().toString();

        phone = phone.trim().replace(" ", "");

        if (!isPhoneValid()) {
            return null;
        }
        return phone;
    }

    /**
     * Same result as getPhoneNumber, but an invalid number also gets an error message on the field
     * and takes focus.
     */
    private String validatePhone() {
        String phone = getPhoneNumber();
        if (phone == null) {
            phoneEdit.setError(getString(R.string.error_invalid_phone));
            phoneEdit.requestFocus();
            return null;
        }
        return phone;
    }

    /**
     * Emptiness is checked first so an empty field gets the fill-first message rather than the
     * format error; anything but exactly four digits, such as "123" or "12a4", gets the format
     * error.
     */
    private String validateVerifyCode() {
        String password = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            verifyCodeEdit.setError(getString(R.string.fill_first));
            verifyCodeEdit.requestFocus();
            return null;
        }

        if (!Pattern.matches("^[0-9]{4}$", password)) {
            verifyCodeEdit.setError(getString(R.string.error_invalid_password));
            verifyCodeEdit.requestFocus();
            return null;
        }
        return password;
    }

    /**
     * captchaInput is null on a normal tap and holds the typed captcha when resent from
     * CaptchaDialog. A disabled send button blocks the request, so a second tap during a pending
     * request or the countdown does nothing, though the event is still logged.
     */
    private void requestVerifyCode(final String captchaInput) {
        Analytics.logEvent(R.string._event_login_event, "GetCode");
        if (!verifyCodeButton.isEnabled()) {
            return;
        }
        phoneEdit.setError(null);
        String phone = validatePhone();
        if (TextUtils.isEmpty(phone)) {
            Analytics.logEvent(R.string._event_login_event, "SpecialCase1");
            return;
        }

        // The callbacks are posted to the main thread, so the button is disabled below before
        // onSuccess or onError can run.
        CaptchaApi.sendVerifyCode(phone, captchaInput)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer())
                .subscribe(new CommonSingleObserver<Response.VerifyCode_v2>() {
                    @Override
                    public void onSuccess(Response.VerifyCode_v2 verifyCode_v2) {
                        super.onSuccess(verifyCode_v2);
                        startCountDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        boolean shouldToast = true;
                        if (e instanceof UnExpectedException) {
                            UnExpectedException unExpectedException = (UnExpectedException) e;
                            BaseResponse result = unExpectedException.getResult();

                            // The server asks for an image captcha before sending the code
                            if (result.errorCode == 13010) {
                                Analytics.logEvent(R.string._event_login_event, "GetCode");
                                // Each such error builds a new dialog; the image from the error's
                                // values is shown when present, otherwise the dialog opens blank
                                // until the user taps the image area to fetch one.
                                final CaptchaDialog captchaDialog = new CaptchaDialog(OldLoginByPhoneActivity.this);
                                Object values = result.getValues();
                                if (values != null && values instanceof Response.VerifyCode_v2) {
                                    Response.VerifyCode_v2 verifyCode_v2 = (Response.VerifyCode_v2) values;
                                    captchaDialog.showCaptchaImage(verifyCode_v2.captcha);
                                }
                                // Submitting from the dialog calls requestVerifyCode again with
                                // the typed captcha; resetVerifyButton below has re-enabled the
                                // send button by then if the number is valid, so the guard at the
                                // top lets the call through.
                                captchaDialog.setRefreshListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        verifyCodeEdit.requestFocus();
                                        requestVerifyCode(captchaDialog.getCaptchaInput());
                                    }
                                });
                                // Showing a dialog on a finishing activity can fail to attach its
                                // window, so it is skipped.
                                if (!isFinishing()) {
                                    captchaDialog.show();
                                }

                                // Only report the error when a captcha had already been submitted
                                shouldToast = captchaInput != null;
                            }
                        }

                        if (shouldToast) {
                            ToastManager.show(ErrorMessages.fromThrowable(e));
                        }

                        // Every error path ends here, restoring the send label and enabling the
                        // button when the number is valid, with no countdown started.
                        resetVerifyButton();
                    }
                });
        // Set after subscribing; a later onSuccess starts the countdown, whose ticks replace this
        // text.
        verifyCodeButton.setEnabled(false);
        verifyCodeButton.setText(getString(R.string.please_wait));
    }

    /**
     * Cancelling before start makes the full 60 seconds count from this send; focus moves to the
     * code field for typing the texted code.
     */
    private void startCountDown() {
        isCountingDown = true;
        countDownTimer.cancel();
        countDownTimer.start();
        verifyCodeEdit.requestFocus();
    }

    /**
     * Validates the number first, then the code, stopping at the first failure with its own
     * analytics tag, and only then posts the login.
     */
    private void login() {
        Analytics.logEvent(R.string._event_login_event, "LogIn");

        phoneEdit.setError(null);
        verifyCodeEdit.setError(null);
        String phone = validatePhone();
        if (TextUtils.isEmpty(phone)) {
            Analytics.logEvent(R.string._event_login_event, "SpecialCase2");
            return;
        }

        String verifyCode = validateVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            Analytics.logEvent(R.string._event_login_event, "SpecialCase3");
            return;
        }

        // Shown before the request and dismissed in doFinally, which runs after success, error or
        // disposal, so the dialog does not stay up when the subscription is dropped.
        loadingDialog.show();

        // The third-party ids are null in normal mode. The request runs on the io scheduler and
        // results come back on the main thread, where the views are touched.
        LoginHttpService.getLoginApi().login(
                phone,
                verifyCode,
                wxUnionId,
                qqOpenId,
                DeviceInfo.getDeviceId(OfoApp.getInstance()),
                TrackingIds.getTrackingId(OfoApp.getInstance()),
                TrackingIds.getTrackingToken(OfoApp.getInstance()))
                .lift(new SingleRequestOperator<AuthToken>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleTransformer())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new CommonSingleObserver<AuthToken>() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        super.onSuccess(authToken);
                        handleLoginSuccess(authToken);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a non-empty message is shown, so an error that maps to an empty
                        // message ends without a toast.
                        String message = ErrorMessages.fromThrowable(e);
                        if (!TextUtils.isEmpty(message)) {
                            ToastManager.show(message);
                        }
                    }

                    public void handleLoginSuccess(AuthToken authToken) {
                        ToastManager.show(R.string.login_success);
                        LoginManager.getInstance().onLoginSuccess(authToken);
                        // Stops the countdown so no tick updates this screen after it has been
                        // left.
                        countDownTimer.cancel();

                        Intent intent = new Intent(OldLoginByPhoneActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK finishes every activity in the current task,
                        // this one included, so Back from MainActivity does not return to the
                        // login form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("EXTRA_IS_FROM_LOGIN", true);
                        startActivity(intent);
                        Analytics.logView(R.string._event_home_page_view, "PhoneIn");
                    }
                });
    }

    /**
     * Restores the send label; the button is enabled only if the current number is valid, so an
     * empty field leaves it disabled.
     */
    private void resetVerifyButton() {
        verifyCodeButton.setText(getString(R.string.action_send));
        verifyCodeButton.setEnabled(isPhoneValid());
    }

    /**
     * True only for exactly four ASCII digits after trimming, e.g. "0421"; "421" or "04210" fail.
     */
    private boolean isVerifyCodeValid() {
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        return Pattern.matches("^[0-9]{4}$", verifyCode);
    }

    /**
     * Spaces from the formatter are removed before matching 11 digits that start with 1 followed
     * by 3, 4, 5, 7 or 8. For "138 1234 5678" the check runs on "13812345678" and passes;
     * "12812345678" fails on its second digit.
     */
    private boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString().trim();
        phone = phone.replace(" ", "");
        return Pattern.matches("^1[34578][0-9]{9}$", phone);
    }

    /**
     * Wraps an AlertDialog holding a captcha image and an input field. Submitting, by the positive
     * button or the Enter or Send key, only calls refreshListener, which the activity sets to
     * resend the code request; tapping the image fetches a fresh captcha.
     */
    @NBSInstrumented
    private class CaptchaDialog {
        private final AlertDialog dialog;
        private final ImageView captchaImage;
        private final EditText captchaEdit;
        private View.OnClickListener refreshListener;
        /**
         * The positive button passes itself to refreshListener; AlertDialog closes itself after
         * either button, so the negative branch only logs.
         */
        private final DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            if (refreshListener != null) {
                                refreshListener.onClick(dialog.getButton(i));
                            }
                            Analytics.logView(R.string._event_login_event, "EnsureImage");
                        } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                            Analytics.logView(R.string._event_login_event, "CancelImage");
                        }
                    }
                };

        public CaptchaDialog(Context context) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.input_captcha_please);
            // Inflated with no parent because the builder attaches the view as the dialog's
            // content.
            View view = LayoutInflater.from(context).inflate(R.layout.captcha_dialog, null);
            builder.setView(view);
            builder.setPositiveButton(R.string.action_submit, dialogClickListener);
            builder.setNegativeButton(R.string.cancel, dialogClickListener);
            dialog = builder.create();
            // Asks for the soft keyboard to appear when the dialog window opens, so the captcha
            // can be typed at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            captchaEdit = (EditText) view.findViewById(R.id.captcha);
            captchaImage = (ImageView) view.findViewById(R.id.captcha_button);
            captchaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent(R.string._event_login_event, "RefreshImage");
                    requestCaptcha();
                }
            });
            captchaEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // The Enter key (IME_NULL) and IME_ACTION_SEND submit. An editor action
                    // does not close the dialog by itself, so it is dismissed here after
                    // submitting.
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
                        if (refreshListener != null) {
                            // No view is passed here, unlike the button path; the listener set by
                            // the activity does not read its argument.
                            refreshListener.onClick(null);
                        }
                        dialog.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        /**
         * An undecodable image gives a null bitmap from BitmapFactory, which leaves the view
         * blank.
         */
        private void showCaptchaImage(String base64Image) {
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            captchaImage.setImageBitmap(decodedByte);
        }

        /**
         * An empty entry marks the field with an error and returns null; the activity's listener
         * then sends its request with no captcha.
         */
        public String getCaptchaInput() {
            String input = captchaEdit.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                captchaEdit.setError(getString(R.string.fill_first));
                return null;
            }
            return input;
        }

        public void setRefreshListener(View.OnClickListener refreshListener) {
            this.refreshListener = refreshListener;
        }

        /**
         * Focus is requested after show so the field is in an attached window when it takes focus.
         */
        public void show() {
            dialog.show();
            captchaEdit.requestFocus();
        }

        /**
         * Unlike validatePhone, an invalid number returns with no error on the field. On success
         * the server's verify id is kept and the new image replaces the old one; a response with
         * no image changes nothing.
         */
        public void requestCaptcha() {
            phoneEdit.setError(null);
            String phone = getPhoneNumber();
            if (phone == null) {
                return;
            }
            CaptchaApi.getCaptcha(phone)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(lifecycleTransformer())
                    .subscribe(new CommonSingleObserver<Response.GetCaptcha_v2>() {
                        @Override
                        public void onSuccess(Response.GetCaptcha_v2 getCaptcha_v2) {
                            super.onSuccess(getCaptcha_v2);
                            handleCaptchaResponse(getCaptcha_v2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            String message = ErrorMessages.fromThrowable(e);
                            if (!TextUtils.isEmpty(message)) {
                                ToastManager.show(message);
                            }
                        }

                        public void handleCaptchaResponse(Response.GetCaptcha_v2 response) {
                            if (response == null || TextUtils.isEmpty(response.captcha)) {
                                return;
                            }
                            verifyId = response.verifyId;
                            showCaptchaImage(response.captcha);
                        }
                    });
        }
    }
}
