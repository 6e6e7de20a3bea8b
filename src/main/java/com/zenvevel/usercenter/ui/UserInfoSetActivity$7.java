package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;

class UserInfoSetActivity$7 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$7(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // Asks the presenter for the language choice; mUserInfoSetPresenter is read at click time.
        this.this$0.mUserInfoSetPresenter.loadLocale();
    }
}
