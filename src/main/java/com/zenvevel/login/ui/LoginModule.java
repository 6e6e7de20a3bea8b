package com.zenvevel.login.ui;

import android.app.Application;
import android.content.Context;

import com.zenvevel.login.ui.api.LoginApi;
import com.zenvevel.login.ui.model.LoginUtils;
import com.zenvevel.login.ui.router.LoginRouter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.module.IUserModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.adt.PreparePay;
import so.ofo.labofo.wxapi.WX;

/**
 * 登陆Module实现
 */
public class LoginModule implements ILoginModule {
    /**
     * Created on the first getInstance call.
     */
    private static LoginModule instance;

    private LoginModule() {
    }

    /**
     * 初始化登陆并且注入实现
     */
    public void init() {
        // This registers the module before restoring the saved login and adding the login routes.
        PandoraModule.getInstance().setLoginModule(this);
        LoginManager.getInstance().restoreLogin();
        OfoRouter.getInstance().addRoutes(LoginRouter.PATHS);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static LoginModule getInstance() {
        if (instance == null) {
            instance = new LoginModule();
        }
        return instance;
    }

    @Override
    public void login(Context activity) {
        // Delegates to handleTokenExpired. It shows the expiry toast and logs out only when a
        // token is held.
        LoginManager.handleTokenExpired(activity);
    }

    @Override
    public boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    @Override
    public String getPhone() {
        // Returns the access token string from LoginManager, not a phone number.
        return LoginManager.getInstance().getToken();
    }

    @Override
    public String getToken() {
        // The access token: OfoHttpClient sends it as the request token header and the web
        // bridges hand it to pages; the refresh token is getRefreshToken().
        return LoginManager.getInstance().getToken();
    }

    @Override
    public String getSessionKey(boolean strict) {
        // When strict is true, a network refresh is forced. When false, the two-minute throttle
        // applies. Returns null on failure.
        return LoginManager.getInstance().getAccessToken(strict);
    }

    @Override
    public UserInfoV4_user getUserInfo() {
        IUserModule userModule = PandoraModule.getUserModule();
        return userModule != null ? userModule.getCachedUser() : null;
    }

    /**
     * Callers in pandora's request operators (SingleBaseRequestOperator, SingleRequestTransform)
     * use these names: the refresh token, a token refresh that yields the new access token (null
     * when it fails), an expired login, and the login state.
     */
    public String getRefreshToken() {
        return LoginManager.getInstance().getRefreshToken();
    }

    public String refreshToken(boolean forceRefresh) {
        return LoginManager.getInstance().getAccessToken(forceRefresh);
    }

    public void handleLoginExpired(Application application) {
        LoginManager.handleTokenExpired(application);
    }

    /**
     * Commercial popups are offered to signed-in users only.
     */
    public boolean isPopupEnabled() {
        return isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Opens the login screen; visitors are sent here by the callers that call login() without a
     * context.
     */
    public void login() {
        LoginUtils.navigateToLogin();
    }

    public LoginApi getLoginApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getBaseUrl(), LoginApi.class);
    }

    @Override
    public void logout() {
        LoginManager.logoutLocally();
    }

    @Override
    public void payWithLogin(PreparePay pay, Runnable payAction) {
        WX.getInstance().pay(pay,payAction);
    }

    @Override
    public void subscribeLogin(final LoginStateChangedListener listener) {
        // Listener changes are posted to the main thread, so the initial callback in
        // addLoginStateListener arrives there.
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().addLoginStateListener(listener);
            }
        });
    }

    @Override
    public void addLoginListener(final LoginStateChangedListener listener) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().addListenerQuietly(listener);
            }
        });
    }

    @Override
    public void removeLoginListener(final LoginStateChangedListener listener) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().removeLoginStateListener(listener);
            }
        });
    }

    @Override
    public void setAutoLogin(boolean autoJumpToDest) {
        LoginUtils.navigateToLoginWithJump(autoJumpToDest);
    }
}
