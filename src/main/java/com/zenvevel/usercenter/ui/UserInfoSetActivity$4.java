package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;
import com.zenvevel.usercenter.R;

class UserInfoSetActivity$4 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$4(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // A new dialog is built on every click, so each tap shows its own confirmation.
        OfoCommonDialog dialog = OfoCommonDialog.newInstance();
        // The left button goes back and the right one logs out; both listeners hold the dialog so
        // they can close it.
        dialog.setTitle(this.this$0.getString(R.string.do_you_confirm_logout)).setLeftBtnTxt(this.this$0.getString(R.string.back)).setRightBtnTxt(this.this$0.getString(R.string.logout)).setBtnClickListener(new UserInfoSetActivity$4$1(this, dialog), new UserInfoSetActivity$4$2(this, dialog), this.this$0.getSupportFragmentManager());
    }
}
