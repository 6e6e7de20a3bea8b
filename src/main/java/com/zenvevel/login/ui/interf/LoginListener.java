/*
 * Callback pair reporting whether a login attempt succeeded or failed, with no payload.
 */
package com.zenvevel.login.ui.interf;

public interface LoginListener {
    void onLoginSuccess();

    void onLoginFailed();
}
