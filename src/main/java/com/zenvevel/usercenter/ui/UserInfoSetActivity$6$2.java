package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;
import com.zenvevel.usercenter.R;

class UserInfoSetActivity$6$2 extends OnContinuousClickListener {
    final UserInfoSetActivity$6 this$1;
    final OfoCommonDialog val$dialog;

    UserInfoSetActivity$6$2(UserInfoSetActivity$6 this$1, OfoCommonDialog ofoCommonDialog) {
        this.this$1 = this$1;
        this.val$dialog = ofoCommonDialog;
    }

    @Override
    public void onThrottledClick(View v) {
        // Confirming turns push off: the toggle is updated, false is stored under getuiSwitch,
        // then push is disabled. The key must match the one the switch handler reads, which
        // defaults to true.
        this.this$1.this$0.setToggleButtonBg(false);
        PreferencesManager.getInstance().put("getuiSwitch", Boolean.valueOf(false));
        PandoraModule.getPushModule().disablePush();
        this.val$dialog.dismissAllowingStateLoss();
        StatisticEvent.trackView(R.string.PushSwitch_Condition_00193, "push_close");
    }
}
