package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;

/**
 * Click handler that asks the owning activity to clear its cache.
 */
class UserInfoSetActivity$1 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$1(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        this.this$0.clearCache();
    }
}
