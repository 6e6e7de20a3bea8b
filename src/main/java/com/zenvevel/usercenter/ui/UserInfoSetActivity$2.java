package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.route.OfoRouter;

class UserInfoSetActivity$2 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$2(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // Navigates to the about-us route without extras; the activity itself is not used here.
        OfoRouter.getInstance().route("about-us").navigate();
    }
}
