/*
 * Static shortcut returning the LoginApi held by the LoginModule singleton.
 */
package com.zenvevel.login.ui.api;

import com.zenvevel.login.ui.LoginModule;

public class LoginHttpService {

    public static LoginApi getLoginApi() {
        return LoginModule.getInstance().getLoginApi();
    }
}
