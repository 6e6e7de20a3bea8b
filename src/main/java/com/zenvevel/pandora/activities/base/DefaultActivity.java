/*
 * Adds the app bar and default title to each screen in onCreate. For subclasses that opt in, it
 * also requests user info on every resume and passes the answer to refreshByUserInfo through one
 * shared callback.
 */
package com.zenvevel.pandora.activities.base;

import android.os.Bundle;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;

public abstract class DefaultActivity extends SubBaseActivity {

    com.zenvevel.pandora.common.Callback callback = new com.zenvevel.pandora.common.Callback<UserInfoV4_user>() {
        @Override
        public void onResult(UserInfoV4_user data) {
            refreshByUserInfo(data);
        }
    };

    protected boolean isNeedRegisterLoginState() {
        return false;
    }

    protected boolean isForceRefresh() {
        return false;
    }

    protected void refreshByUserInfo(UserInfoV4_user userInfo) {

    }

    protected void forceRequest() {
        // Makes the same request as onResume, on demand. Both do nothing unless
        // isNeedRegisterLoginState returns true, and both pass isForceRefresh through to the user
        // module.
        if (isNeedRegisterLoginState()) {
            PandoraModule.getInstance()
                    .getUserModule()
                    .requestUserInfo(callback, isForceRefresh());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addAppbar must run before setDefaultTitle so that the title goes into the toolbar's text
        // view rather than the window title. A subclass calling setContentView after
        // super.onCreate then fills the app bar's frame.
        addAppbar();
        setDefaultTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRegisterLoginState()) {
            PandoraModule.getInstance()
                    .getUserModule()
                    .requestUserInfo(callback, isForceRefresh());
        }
    }
}
