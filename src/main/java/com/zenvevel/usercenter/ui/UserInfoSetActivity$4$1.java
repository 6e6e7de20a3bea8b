package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;

class UserInfoSetActivity$4$1 extends OnContinuousClickListener {
    final UserInfoSetActivity$4 this$1;
    final OfoCommonDialog val$dialog;

    UserInfoSetActivity$4$1(UserInfoSetActivity$4 this$1, OfoCommonDialog ofoCommonDialog) {
        this.this$1 = this$1;
        this.val$dialog = ofoCommonDialog;
    }

    @Override
    public void onThrottledClick(View v) {
        // The back button only closes the dialog; allowing state loss lets the dismiss go through
        // even after the activity saved its state.
        this.val$dialog.dismissAllowingStateLoss();
    }
}
