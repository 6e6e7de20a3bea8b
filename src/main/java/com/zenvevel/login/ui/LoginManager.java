/*
 * Keeps the app's login session: an access token and a refresh token held in memory, mirrored to
 * preferences, restored at startup, refreshed through the login API and cleared on logout or
 * expiry. restoreLogin loads the stored pair and moves the older single-object entry to the new
 * keys. applyToken may then start a background check that refreshes the token once its JWT expiry
 * is within two days. getAccessToken gives callers the current token and refreshes it at most
 * every two minutes unless forced. onLoginSuccess and logoutLocally notify registered listeners of
 * state changes, and all of this state lives in one eagerly built singleton.
 */
package com.zenvevel.login.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.zenvevel.login.R;
import com.zenvevel.login.ui.api.LoginHttpService;
import com.zenvevel.login.ui.model.AuthToken;
import com.zenvevel.login.ui.model.RefreshToken;
import com.zenvevel.login.ui.model.TokenInfo;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.module.ILoginModule;
import so.ofo.labofo.exceptions.LoginExpiredException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import com.zenvevel.route.OfoRouter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

/**
 * 登陆管理器
 */
public class LoginManager {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same token and listener list.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * Preference key of the older storage, where the whole AuthToken was saved as one object.
     * restoreLogin copies it to the two separate keys and then clears it.
     */
    private static final String authTokenKey = "AUTH_TOKEN";
    private static final String refreshTokenKey = "key_refresh_token";
    private static final String authTokenPrefKey = "key_auth_token";
    private static final String userInfoKey = "infov4_user";
    /**
     * Two days in seconds (2 × 24 × 3600 = 172800). It is compared against the JWT exp claim,
     * which counts seconds, not milliseconds.
     */
    private static final long tokenRefreshThresholdSeconds = 2 * 24 * 3600;

    /**
     * Current session, or null when logged out. It is volatile because the background expiry check
     * reads it while login, refresh and logout replace it.
     */
    private volatile AuthToken authToken = null;
    /**
     * Time in milliseconds of the last refresh done by getAccessToken. Because it starts at 0, the
     * first call always refreshes: the elapsed time then exceeds two minutes.
     */
    private volatile long lastRefreshTime = 0;
    /**
     * Observers told of login (true) and logout (false). The add methods keep at most one entry
     * per listener.
     */
    private LinkedList<ILoginModule.LoginStateChangedListener> listeners = new LinkedList<>();

    /**
     * Get instance of {@link LoginManager}
     *
     * @return instance of {@link LoginManager}
     */
    @NonNull
    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private LoginManager() {
    }

    /**
     * 监听登陆状态
     */
    public interface LoginStateChangedListener {
        /**
         * 登陆/登出回调
         *
         * @param isLogin true if logged in
         */
        void onLoginChanged(boolean isLogin);
    }

    /**
     * Loads the saved session at startup. The current format stores the token and refresh token
     * under separate keys. If no token is found there, the older object entry is read instead. The
     * token is applied at once either way, without waiting for the move to the new keys.
     */
    public void restoreLogin() {
        String token = getPreferences().getString(authTokenPrefKey);
        String refreshToken = getPreferences().getString(refreshTokenKey);
        AuthToken savedToken = null;
        if (!TextUtils.isEmpty(token)) {
            // If new storage is present, just load it from new storage.
            savedToken = new AuthToken();
            savedToken.token = token;
            savedToken.refreshToken = refreshToken;
        } else {
            // Otherwise move the token from the old storage to the new storage and clear the old storage.
            savedToken = getPreferences().getObject(authTokenKey, AuthToken.class);
            if (savedToken != null) {
                persistToken(savedToken).subscribeOn(Schedulers.io()).subscribe(new CommonSingleObserver<AuthToken>() {
                    @Override
                    public void onSuccess(AuthToken value) {
                        super.onSuccess(value);
                        // Runs only after both new keys are written on the io thread, so a failed
                        // write leaves the old entry in place to be read again on the next start.
                        getPreferences().put(authTokenKey, (Object) null);
                    }
                });
            }
        }

        // With nothing stored in either place, the manager stays logged out and no refresh check
        // is scheduled.
        if (savedToken != null) {
            applyToken(savedToken);
            LogUtil.info("initKeyboard login info is restored");
        } else {
            LogUtil.info("initKeyboard login info is null");
        }
    }

    /**
     * Exchanges the refresh token for a new pair. When no refresh token is held, no request is
     * made. Any errorCode other than 200 becomes a LoginExpiredException, so the Single fails
     * instead of emitting. On success, the new pair is marked valid and persisted before it is
     * emitted.
     */
    private Single<AuthToken> refreshAuthToken() {
        if (authToken == null || TextUtils.isEmpty(authToken.refreshToken)) {
            return Single.just(authToken);
        } else {
            return LoginHttpService.getLoginApi().refreshToken(authToken.token, authToken.refreshToken)
                    .map(new Function<BaseResponse<RefreshToken>, AuthToken>() {
                        @Override
                        public AuthToken apply(@io.reactivex.annotations.NonNull BaseResponse<RefreshToken> response) throws Exception {
                            if (response.errorCode != 200) {
                                throw new LoginExpiredException("login is expired~ please re-login");
                            }
                            AuthToken authToken = new AuthToken();
                            authToken.token = response.values.access;
                            authToken.refreshToken = response.values.refresh;
                            authToken.isValid = true;
                            return authToken;
                        }
                    }).flatMap(new Function<AuthToken, SingleSource<AuthToken>>() {
                        @Override
                        public SingleSource<AuthToken> apply(@io.reactivex.annotations.NonNull AuthToken authToken) throws Exception {
                            return persistToken(authToken);
                        }
                    });
        }
    }

    /**
     * 获取访问api的token（jwt token）
     *
     * @param forceRefresh 传true将强制刷新token（有网络开销），传false时两分钟内不会重复刷新，失败时返回null
     * @return 访问api的token
     */
    public synchronized String getAccessToken(boolean forceRefresh) {
        // Returns null when logged out, when no refresh token is held, or when anything throws,
        // including a LoginExpiredException from a rejected refresh. In that last case the held
        // token stays as it was, because the assignment never runs.
        try {
            if (authToken != null) {
                synchronized (authToken) {
                    if (TextUtils.isEmpty(authToken.refreshToken)) {
                        return null;
                    }
                    // Refreshes when forced or when more than 120 × 1000 ms have passed. For
                    // example, a call 90 seconds after a refresh returns the held token without
                    // any request.
                    if (forceRefresh || System.currentTimeMillis() - lastRefreshTime > 120 * 1000) {
                        // blockingGet waits for the network call and the preference write, so the
                        // calling thread is held until both finish.
                        authToken = refreshAuthToken().blockingGet();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                    return authToken.token;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the token and refresh token to their preference keys on an io thread and emits the
     * same object. A theme patch check runs first, in the same step.
     */
    private Single<AuthToken> persistToken(AuthToken authToken) {
        if (authToken == null) {
            return Single.just(authToken);
        } else {
            return Single.just(authToken).subscribeOn(Schedulers.io())
                    .map(new Function<AuthToken, AuthToken>() {
                        @Override
                        public AuthToken apply(@io.reactivex.annotations.NonNull AuthToken authToken) throws Exception {
                            PatchInstaller.getInstance().checkAndInstallThemePatch();
                            getPreferences().put(authTokenPrefKey, (Object) authToken.token);
                            getPreferences().put(refreshTokenKey, (Object) authToken.refreshToken);
                            return authToken;
                        }
                    });
        }
    }

    /**
     * Logout.
     *
     * @param activity {@link BaseActivity}
     */
    public static void logout(final BaseActivity activity) {
        // Without a refresh token there is nothing to revoke on the server, so the session is only
        // cleared locally.
        if (getInstance().authToken == null || TextUtils.isEmpty(getInstance().authToken.refreshToken)) {
            logoutLocally();
            WindowUtils.showToast(R.string.logged_out);
            return;
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.apicycle_wait_xhr));
        // Asks the server to delete the token pair. doFinally runs after success or error, so the
        // dialog is dismissed and local data is cleared whatever the server answers.
        LoginHttpService.getLoginApi().delToken(getInstance().authToken.token, getInstance().authToken.refreshToken)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.getDestroyEvent())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadingDialog.dismiss();
                        logoutLocally();
                        WindowUtils.showToast(R.string.logged_out);
                    }
                }).subscribe(new CommonSingleObserver());
    }

    /**
     * Listeners hear false before the data is cleared, so isLoggedIn still reports the old session
     * during their callbacks. The intent flags start the splash page as a fresh task, which drops
     * the screens of the old session.
     */
    static void logoutLocally() {
        for (ILoginModule.LoginStateChangedListener listener : getInstance().listeners) {
            listener.onLoginChanged(false);
        }
        getInstance().clearLoginData();
        OfoRouter.getInstance()
                .route("splash")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigate();
    }

    /**
     * handle token is expired, show a toast and logout.
     */
    public static void handleTokenExpired(final Context context) {
        // Acts only while a session exists, so expiry reports after the first logout show no
        // further toast.
        if (getInstance().authToken != null) {
            ToastManager.show(R.string.tips_login_expired);
            logoutLocally();
        }
    }

    /**
     * 清除用户登陆时存储的数据
     */
    public void clearLoginData() {
        PandoraModule.getContext();
        PreferencesManager.getInstance().clear();
        // Dropping the in-memory token is what makes isLoggedIn return false from here on.
        authToken = null;
        // clear statistic
        StatisticEvent.reset();
        MobclickAgent.onProfileSignOff();
    }

    @NonNull
    private PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    /**
     * Sets the in-memory session. When the session carries a non-empty access token, it also
     * starts the background expiry check.
     */
    private void applyToken(@NonNull AuthToken token) {
        authToken = token;
        if (token != null && !TextUtils.isEmpty(token.token)) {
            scheduleTokenRefresh();
        }
    }

    /**
     * In the background, splits the token as a JWT (header.payload.signature, with the payload as
     * URL-safe Base64 JSON) and reads the exp claim in seconds. If fewer than 172800 seconds
     * remain, it requests a non-forced refresh. For example, 100000 s left is below 172800, so a
     * refresh runs, unless one happened in the last two minutes. With 432000 s left, nothing
     * happens. Tokens with no refresh token, or without exactly three segments, are skipped.
     */
    private void scheduleTokenRefresh() {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(authToken.refreshToken)) {
                    return;
                }
                String[] segments = authToken.token.split("\\.");
                if (segments.length != 3) {
                    return;
                }
                String body = new String(Base64.decode(segments[1], Base64.URL_SAFE));
                TokenInfo tokenInfo = new Gson().fromJson(body, TokenInfo.class);
                if (tokenInfo.exp - System.currentTimeMillis() / 1000 < tokenRefreshThresholdSeconds) {
                    getAccessToken(false);
                }
            }
        });
    }

    /**
     * 登陆成功回调
     *
     * @param authToken 授权的auth token
     */
    public void onLoginSuccess(@NonNull AuthToken authToken) {
        // blockingGet makes sure both keys are written before listeners are told. The emitted
        // object is the one passed in.
        this.authToken = persistToken(authToken).blockingGet();
        LogUtil.info("login success");
        if (this.authToken != null) {
            applyToken(this.authToken);
            // The access token itself is used as the analytics profile id.
            MobclickAgent.onProfileSignIn(this.authToken.token);
            for (ILoginModule.LoginStateChangedListener listener : listeners) {
                listener.onLoginChanged(true);
            }
        }
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    @Nullable
    public String getToken() {
        return authToken == null ? null : authToken.token;
    }

    /**
     * Get refresh token.
     *
     * @return refresh token.
     */
    @Nullable
    public String getRefreshToken() {
        return authToken == null ? null : authToken.refreshToken;
    }

    /**
     * 是否已经登陆
     *
     * @return 是否
     */
    public boolean isLoggedIn() {
        // A session that holds only a refresh token, with an empty access token, counts as logged
        // out.
        return authToken != null && !TextUtils.isEmpty(authToken.token);
    }

    /**
     * 监听登陆状态
     *
     * @param listener 登陆状态回调
     */
    public synchronized void addLoginStateListener(ILoginModule.LoginStateChangedListener listener) {
        // A new listener first receives the current state and then joins the list. A listener
        // already present gets neither.
        if (listener != null && !listeners.contains(listener)) {
            listener.onLoginChanged(isLoggedIn());
            listeners.add(listener);
        }
    }

    /**
     * 监听登陆状态
     *
     * @param listener 登陆状态回调
     */
    public synchronized void addListenerQuietly(ILoginModule.LoginStateChangedListener listener) {
        // Works like addLoginStateListener but without the immediate callback, so the listener
        // hears only later changes.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove listener of logged-in state.
     *
     * @param listener 登陆状态回调
     */
    public synchronized void removeLoginStateListener(ILoginModule.LoginStateChangedListener listener) {
        if (listeners != null) {
            // Removing a listener that was never added leaves the list unchanged.
            listeners.remove(listener);
        }
    }

}
