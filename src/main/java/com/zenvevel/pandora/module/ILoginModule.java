package com.zenvevel.pandora.module;

import android.content.Context;

import com.zenvevel.pandora.common.PreparePay;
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
    interface LoginStateChangedListener {
        /**
         * Login info changed.
         *
         * @param isLogged The login info.
         */
        void onLoginChanged(boolean isLogged);
    }
}
