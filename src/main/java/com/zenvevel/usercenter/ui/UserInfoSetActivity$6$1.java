package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;

class UserInfoSetActivity$6$1 extends OnContinuousClickListener {
    final UserInfoSetActivity$6 this$1;
    final OfoCommonDialog val$dialog;

    UserInfoSetActivity$6$1(UserInfoSetActivity$6 this$1, OfoCommonDialog ofoCommonDialog) {
        this.this$1 = this$1;
        this.val$dialog = ofoCommonDialog;
    }

    @Override
    public void onThrottledClick(View v) {
        // Cancel only closes the dialog; the toggle, the stored switch and the push service stay
        // as they were.
        this.val$dialog.dismissAllowingStateLoss();
    }
}
