package com.zenvevel.pandora.module;

import android.content.Context;

import so.ofo.labofo.adt.PreparePay;
import com.zenvevel.pandora.model.UserInfoV4_user;

/**
 * Login state holder. Listeners added here must be removed with removeLoginListener.
 */
public interface ILoginModule extends IModule {
    void addLoginListener(LoginStateChangedListener listener);

    void setAutoLogin(boolean autoLogin);

    void removeLoginListener(LoginStateChangedListener listener);

    String getToken();

    String getSessionKey(boolean forceLogin);

    /**
     * The parameter is typed Context even though it is named activity.
     */
    void login(Context activity);

    void payWithLogin(PreparePay preparePay, Runnable callback);

    void subscribeLogin(LoginStateChangedListener listener);

    UserInfoV4_user getUserInfo();

    String getPhone();

    boolean isLoggedIn();

    void logout();

    /**
     * As a member of an interface, this is implicitly public and static. It is accepted by
     * addLoginListener, subscribeLogin and removeLoginListener.
     */
    /**
     * The refresh token of the session; empty when there is none.
     */
    String getRefreshToken();

    /**
     * Refreshes the access token (the request layer retries with it); returns the new token,
     * empty when it can not be refreshed. refreshed: a refresh was already tried for this request.
     */
    String refreshToken(boolean refreshed);

    /**
     * The session has expired: clears it and opens the login screen.
     */
    void handleLoginExpired(android.app.Application application);

    /**
     * Whether the commercial popups may show for the current user.
     */
    boolean isPopupEnabled();

    // ---- Other names the callers use for the members above. ----

    default boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Opens the login screen from the application context.
     */
    default void login() {
        login(com.zenvevel.pandora.PandoraModule.getContext());
    }

    default void openLogin(boolean force) {
        login();
    }

    default void requestLogin(boolean force) {
        login();
    }

    default void startLogin(boolean force) {
        login();
    }

    default void pay(PreparePay preparePay, Runnable callback) {
        payWithLogin(preparePay, callback);
    }

    default void wxPay(PreparePay preparePay, Runnable callback) {
        payWithLogin(preparePay, callback);
    }

    interface LoginStateChangedListener {
        /**
         * Login info changed.
         *
         * @param isLogged The login info.
         */
        void onLoginChanged(boolean isLogged);
    }
}
