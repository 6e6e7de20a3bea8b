package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;

class UserInfoSetActivity$8 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$8(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // Opens the open-source licences through the presenter, handing it the owning activity.
        this.this$0.mUserInfoSetPresenter.showLocaleDialog(this.this$0);
    }
}
