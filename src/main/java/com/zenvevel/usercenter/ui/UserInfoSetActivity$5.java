package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.usercenter.UserModule;

class UserInfoSetActivity$5 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$5(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // The mode sent is the opposite of the current auto-pay state: 0 when it is on, 1 when it
        // is off.
        if (UserModule.getInstance().isAutoPay()) {
            this.this$0.mUserInfoSetPresenter.setToggleState(0);
        } else {
            this.this$0.mUserInfoSetPresenter.setToggleState(1);
        }
    }
}
