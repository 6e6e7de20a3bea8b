package so.ofo.labofo.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.track.Pandora;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.c;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.LoginByPhoneActivity;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.adt.AuthToken;
import so.ofo.labofo.adt.BaseResponse;
import so.ofo.labofo.adt.BindResult;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.event.BindEvent;
import so.ofo.labofo.exceptions.ErrorMessages;
import so.ofo.labofo.exceptions.UnExpectedException;
import so.ofo.labofo.network.api.ApiClient;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.rxandroid.ResponseUnwrapper;
import so.ofo.labofo.utils.toast.ToastUtils;
import so.ofo.labofo.utils.wechat.WechatLoginService;
import so.ofo.labofo.utils.model.UserManager;
import so.ofo.labofo.wxapi.http.ApiRequest;
import so.ofo.labofo.wxapi.http.ApiTask;

/**
 * Receive response from wechat
 * 开放平台回调到这个类
 */
@NBSInstrumented
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private ViewGroup loadingView;
    private ViewGroup errorView;
    private String lang = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXApiManager.getInstance().getApi().handleIntent(intent, this);
    }

    /**
     * 以授权码换取access_token
     */
    private void requestAccessToken(String code) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("appid", getString(R.string.WECHAT_APP_ID));
        builder.appendQueryParameter("secret", getString(R.string.WECHAT_APP_KEY));
        builder.appendQueryParameter("code", code);
        builder.appendQueryParameter("grant_type", "authorization_code");

        ApiRequest<WXApiResponse.OAuthResponse> request = new ApiRequest<>();
        request.url = getString(R.string.WECHAT_OAUTH_URL);
        request.responseClass = WXApiResponse.OAuthResponse.class;
        request.params = builder.build();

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
        if (UserManager.getInstance().isLoggedIn()) {
            bindWechat2(userInfoResponse);
        } else {
            WechatLoginService.loginByWechat(userInfoResponse.city, userInfoResponse.country, userInfoResponse.headimgurl, lang, userInfoResponse.nickname, userInfoResponse.openid, userInfoResponse.province, userInfoResponse.sex, userInfoResponse.unionid)
                    .苹果(io.reactivex.a.b.a_2.苹果())
                    .苹果(new CommonSingleObserver<Response.LoginByWechat>() {
                        @Override
                        public void onSuccess(Response.LoginByWechat wechat) {
                            super.onSuccess(wechat);
                            onLoginSuccess(wechat);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);

                            if (throwable instanceof UnExpectedException) {
                                BaseResponse result = ((UnExpectedException) throwable).getResult();
                                // 80002: continue with phone login, passing the WeChat identity
                                if (result != null && result.errorCode == 80002) {
                                    startActivityWithUserInfo(userInfoResponse, LoginByPhoneActivity.class);
                                    return;
                                }
                            }

                            showError(ErrorMessages.getMessage(throwable));
                        }
                    });
        }
    }

    private void bindWechat2(WXApiResponse.UserInfoResponse userInfoResponse) {
        ApiClient.getService()
                .bindWechat(userInfoResponse.city, userInfoResponse.country, userInfoResponse.headimgurl, lang, userInfoResponse.nickname, userInfoResponse.openid, userInfoResponse.province, userInfoResponse.sex, userInfoResponse.unionid)
                .杏子(io.reactivex.e.a_2.杏子())
                .苹果(io.reactivex.a.b.a_2.苹果())
                .苹果(new ResponseUnwrapper<BindResult>())
                .苹果(new CommonSingleObserver<BindResult>() {
                    @Override
                    public void onSuccess(BindResult result) {
                        super.onSuccess(result);
                        c.苹果().槟榔(new BindEvent(2,result));
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showError(ErrorMessages.getMessage(throwable));
                    }
                });
    }

    private void startActivityWithUserInfo(WXApiResponse.UserInfoResponse userInfoResponse, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("WX_UNION_ID_STRING_INTENT_EXTRA", userInfoResponse.unionid);
        intent.putExtra("WX_AVATAR_URL_STRING_INTENT_EXTRA", userInfoResponse.headimgurl);
        intent.putExtra("EXTRA_SHOW_LOGIN_CLOSE", false);
        startActivity(intent);
    }

    private void onLoginSuccess(Response.LoginByWechat response) {
        if (response != null) {
            AuthToken token = new AuthToken();
            token.token = response.token;
            token.refreshToken = response.refreshToken;
            UserManager.getInstance().saveToken(token);
            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_IS_FROM_LOGIN", true);
            startActivity(intent);

            //track
            Pandora.logEvent(R.string._event_login_view_event,"WechatIn");
            Pandora.logEvent(R.string._event_home_page_view, "WechatIn");
        }
    }

    private void onAuthResponse(SendAuth.Resp resp) {
        lang = resp.lang;
        requestAccessToken(resp.code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_extry);

        loadingView = (ViewGroup) findViewById(R.id.loading);
        errorView = (ViewGroup) findViewById(R.id.error);

        WXApiManager.getInstance().getApi().handleIntent(getIntent(), this);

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
        error_descr.setText(getString(R.string.third_party_failure, errorMsg));
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showToast(R.string.user_cancelled);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    //授权登录
                    case 1:
                        onAuthResponse((SendAuth.Resp) baseResp);
                        break;
                    //微信分享
                    case 2:
                        finish();
                        break;
                    default:
                        break;
                }
                return;
            default:
                showError(baseResp.errStr);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXApiManager.getInstance().release();
    }
}
