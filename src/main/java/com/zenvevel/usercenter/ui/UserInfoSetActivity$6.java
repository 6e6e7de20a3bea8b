package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.widget.dialog.OfoCommonDialog;
import com.zenvevel.usercenter.R;

class UserInfoSetActivity$6 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$6(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // A missing getuiSwitch value counts as on, so the first tap asks for confirmation before
        // anything is disabled.
        if (PreferencesManager.getInstance().getBoolean("getuiSwitch", true)) {
            OfoCommonDialog dialog = OfoCommonDialog.newInstance();
            dialog.setTitle(this.this$0.getString(R.string.alert_dialog_content)).setLeftBtnTxt(this.this$0.getString(R.string.cancel)).setRightBtnTxt(this.this$0.getString(R.string.confirm)).setBtnClickListener(new UserInfoSetActivity$6$1(this, dialog), new UserInfoSetActivity$6$2(this, dialog), this.this$0.getSupportFragmentManager());
            // Returning here keeps the enable branch from running; disabling happens only in the
            // dialog's confirm button.
            return;
        }
        // Enabling needs no confirmation: the toggle, the preference and the push service are all
        // switched on at once.
        this.this$0.setToggleButtonBg(true);
        PreferencesManager.getInstance().put("getuiSwitch", Boolean.valueOf(true));
        PandoraModule.getPushModule().enablePush();
        StatisticEvent.trackView(R.string.PushSwitch_Condition_00193, "push_active");
    }
}
