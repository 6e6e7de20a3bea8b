package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;

class UserInfoSetActivity$4$2 extends OnContinuousClickListener {
    final UserInfoSetActivity$4 this$1;
    final OfoCommonDialog val$dialog;

    UserInfoSetActivity$4$2(UserInfoSetActivity$4 this$1, OfoCommonDialog ofoCommonDialog) {
        this.this$1 = this$1;
        this.val$dialog = ofoCommonDialog;
    }

    @Override
    public void onThrottledClick(View v) {
        // Logout gets the activity through this$1.this$0. If it throws, the dialog stays open,
        // because the dismiss comes after it.
        LoginManager.logout(this.this$1.this$0);
        this.val$dialog.dismissAllowingStateLoss();
    }
}
