/*
 * Completes WeChat sign-in and sharing callbacks that the WeChat open SDK delivers to this
 * activity. onCreate or onNewIntent hands the intent to the SDK, which calls onResp. A successful
 * auth response then runs a chain of steps: the code is traded for an access token, the token
 * fetches the WeChat profile, and the profile either binds WeChat to the signed-in account or
 * signs the user in. The language from the auth response is kept in lang for the later backend
 * calls. Rx subscriptions gather in disposables until onDestroy, and any failure swaps the loading
 * panel for the error panel.
 */
package so.ofo.labofo.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.BindEvent;
import com.zenvevel.login.ui.model.BindResult;
import com.zenvevel.login.ui.model.LoginByWechat;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.route.OfoRouter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.LoginByPhoneActivity;
import so.ofo.labofo.wxapi.http.ApiRequest;
import so.ofo.labofo.wxapi.http.ApiTask;

/**
 * Receive response from wechat
 * 开放平台回调到这个类
 */
@NBSInstrumented
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Progress panel; only showError hides it, when it reveals errorView instead.
     */
    private ViewGroup loadingView;
    private ViewGroup errorView;
    /**
     * Set from the SendAuth response before any request starts, then sent to the login and bind
     * calls.
     */
    private String lang = "";
    /**
     * Holds every login or bind subscription so that onDestroy can cancel requests that are still
     * running and stop their callbacks from reaching a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Used in doOnSubscribe, so each subscription is registered the moment it starts, before any
     * result can arrive.
     */
    private Consumer<Disposable> trackDisposable() {
        return new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                disposables.add(disposable);
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns the latest callback and not the one this
        // instance was created with.
        setIntent(intent);
        // The SDK reads the callback intent and dispatches it to onReq or onResp on this handler.
        WX.getInstance().getApi().handleIntent(intent, this);
    }

    /**
     * 以授权码换取access_token
     */
    private void requestAccessToken(String code) {
        // Only the query string is built here; the endpoint address goes separately into
        // request.url.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("appid", getString(R.string.WECHAT_APP_ID));
        builder.appendQueryParameter("secret", getString(R.string.WECHAT_APP_KEY));
        builder.appendQueryParameter("code", code);
        builder.appendQueryParameter("grant_type", "authorization_code");

        ApiRequest<WXApiResponse.OAuthResponse> request = new ApiRequest<>();
        request.url = getString(R.string.WECHAT_OAUTH_URL);
        request.responseClass = WXApiResponse.OAuthResponse.class;
        request.params = builder.build();

        // On success the token and openid go straight into the profile request; on failure the
        // user sees a fixed message through showError.
        new ApiTask<WXApiResponse.OAuthResponse>() {
            @Override
            protected void onSuccess(WXApiResponse.OAuthResponse oAuthResponse) {
                fetchUserInfo(oAuthResponse.access_token, oAuthResponse.openid);
            }

            @Override
            protected void onFailure() {
                showError("OAuth API call failed");
            }
        }.execute(request);
    }

    /**
     * Second step of the chain: reads the WeChat profile that handleUserInfo needs.
     */
    private void fetchUserInfo(String access_token, String open_id) {
        Uri.Builder builder = new Uri.Builder();
        Context context = OfoApp.getAppContext();
        builder.appendQueryParameter("access_token", access_token);
        builder.appendQueryParameter("openid", open_id);

        ApiRequest<WXApiResponse.UserInfoResponse> request = new ApiRequest<>();
        request.url = context.getString(R.string.WECHAT_USERINFO_URL);
        request.responseClass = WXApiResponse.UserInfoResponse.class;
        request.params = builder.build();

        new ApiTask<WXApiResponse.UserInfoResponse>() {
            @Override
            protected void onSuccess(WXApiResponse.UserInfoResponse userInfoResponse) {
                // A null profile stops the chain without calling showError, so the screen stays as
                // it is.
                if (userInfoResponse != null) {
                    handleUserInfo(userInfoResponse);
                }
            }

            @Override
            protected void onFailure() {
                showError("UserInfo API call failed");
            }
        }.execute(request);
    }

    private void handleUserInfo(final WXApiResponse.UserInfoResponse userInfoResponse) {
        // A signed-in user gets WeChat linked to their account; anyone else is signed in with the
        // WeChat profile.
        if (LoginManager.getInstance().isLoggedIn()) {
            bindWechat(userInfoResponse);
        } else {
            // The profile fields and lang go to the backend in the order its login API declares.
            LoginHttpService.getLoginApi().loginByWeChat(userInfoResponse.city, userInfoResponse.country, userInfoResponse.headimgurl, lang, userInfoResponse.nickname, userInfoResponse.openid, userInfoResponse.province, userInfoResponse.sex, userInfoResponse.unionid)
                    .lift(new SingleRequestOperator<LoginByWechat>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(trackDisposable())
                    .subscribe(new CommonSingleObserver<LoginByWechat>() {
                        @Override
                        public void onSuccess(LoginByWechat wechat) {
                            super.onSuccess(wechat);
                            onLoginSuccess(wechat);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            // Only UnExpectedException carries the server's BaseResponse, so only
                            // it can yield an errorCode to check.
                            if (throwable instanceof UnExpectedException) {
                                BaseResponse result = ((UnExpectedException) throwable).getResult();
                                // 80002: continue with phone login, passing the WeChat identity
                                if (result != null && result.errorCode == 80002) {
                                    // This activity stays open behind the phone login screen
                                    // instead of showing an error.
                                    startActivityWithUserInfo(userInfoResponse, LoginByPhoneActivity.class);
                                    return;
                                }
                            }

                            // Every other failure, including other server error codes, ends on the
                            // error panel.
                            showError(ErrorMessageFactory.create(throwable));
                        }
                    });
        }
    }

    private void bindWechat(WXApiResponse.UserInfoResponse userInfoResponse) {
        LoginHttpService.getLoginApi()
                .bindWechat(userInfoResponse.city, userInfoResponse.country, userInfoResponse.headimgurl, lang, userInfoResponse.nickname, userInfoResponse.openid, userInfoResponse.province, userInfoResponse.sex, userInfoResponse.unionid)
                .lift(new SingleRequestOperator<BindResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(trackDisposable())
                .subscribe(new CommonSingleObserver<BindResult>() {
                    @Override
                    public void onSuccess(BindResult result) {
                        super.onSuccess(result);
                        // Notifies EventBus subscribers of the bind result, then closes this
                        // screen, since no further step follows.
                        EventBus.getDefault().post(new BindEvent(2,result));
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showError(ErrorMessageFactory.create(throwable));
                    }
                });
    }

    /**
     * Passes the WeChat union id and avatar URL so that the target screen can carry the WeChat
     * identity forward.
     */
    private void startActivityWithUserInfo(WXApiResponse.UserInfoResponse userInfoResponse, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("WX_UNION_ID_STRING_INTENT_EXTRA", userInfoResponse.unionid);
        intent.putExtra("WX_AVATAR_URL_STRING_INTENT_EXTRA", userInfoResponse.headimgurl);
        // Tells the target screen not to offer its close button.
        intent.putExtra("EXTRA_SHOW_LOGIN_CLOSE", false);
        startActivity(intent);
    }

    private void onLoginSuccess(LoginByWechat response) {
        // A null response does nothing, so the user stays on the loading screen.
        if (response != null) {
            // Copies the two tokens into an AuthToken because LoginManager takes that type, not
            // the login response.
            AuthToken token = new AuthToken();
            token.token = response.token;
            token.refreshToken = response.refreshToken;
            LoginManager.getInstance().onLoginSuccess(token);
            // NEW_TASK together with CLEAR_TASK starts home as a fresh task, which removes this
            // activity and any earlier login screens from the back stack.
            OfoRouter.getInstance().route("home")
                    .withBoolean("EXTRA_IS_FROM_LOGIN", true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigate(this);

            //track
            StatisticEvent.trackView(R.string._event_login_view_event,"WechatIn");
            // Two view events, both tagged as WeChat sign-in, are recorded after navigation.
            StatisticEvent.trackView(R.string._event_home_page_view, "WechatIn");
        }
    }

    private void onAuthResponse(SendAuth.Resp resp) {
        // Must be set before the request chain starts, because handleUserInfo reads lang when it
        // finally runs.
        lang = resp.lang;
        requestAccessToken(resp.code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_extry);

        // These are looked up before handleIntent because the SDK may call onResp straight away,
        // and onResp can reach showError, which uses both panels.
        loadingView = (ViewGroup) findViewById(R.id.loading);
        errorView = (ViewGroup) findViewById(R.id.error);

        WX.getInstance().getApi().handleIntent(getIntent(), this);

        TextView loadingDescr = (TextView) loadingView.findViewById(R.id.loading_dialog_text);
        loadingDescr.setText(R.string.loading_now);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showError(String errorMsg) {
        TextView error_descr = (TextView) findViewById(R.id.error_text_descr);
        // The message is inserted into the third_party_failure format string.
        error_descr.setText(getString(R.string.third_party_failure, errorMsg));
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A cancel shows a toast and closes the screen; success depends on the response type; any
        // other code shows the SDK's error string.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastManager.show(R.string.user_cancelled);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only a completed auth continues with network work; a finished share just closes
                // the activity, and unknown types leave it open.
                switch (baseResp.getType()) {
                    //授权登录
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        onAuthResponse((SendAuth.Resp) baseResp);
                        break;
                    //微信分享
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        finish();
                        break;
                    default:
                        break;
                }
                return;
            default:
                // errStr comes from the SDK and is shown inside the same failure template as
                // network errors.
                showError(baseResp.errStr);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests before the WeChat API instance is released.
        disposables.dispose();
        WX.getInstance().release();
    }
}
