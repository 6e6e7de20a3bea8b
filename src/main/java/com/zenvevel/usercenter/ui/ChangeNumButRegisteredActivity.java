package com.zenvevel.usercenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.router.UserRouter;
import com.zenvevel.usercenter.utils.PhoneNumUtils;

/**
 * Opened by PhoneNumInputPresenter when the new number already has an account (extras
 * "extra_phone" and "extra_old_phone"). It tells so and lets the user go on to the SMS code step
 * with both numbers.
 */
@Route(path = UserRouter.changeNumButRegister)
public class ChangeNumButRegisteredActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_num_registered);
        setTitle(R.string.user_change_phone_title);
        String phone = getIntent().getStringExtra("extra_phone");
        String oldPhone = getIntent().getStringExtra("extra_old_phone");
        TextView tipText = (TextView) findViewById(R.id.tv_registered_tip);
        tipText.setText(getString(R.string.user_phone_registered, PhoneNumUtils.maskPhone(phone)));
        findViewById(R.id.btn_continue_change).setOnClickListener(new ContinueChangeClickListener(this, phone, oldPhone));
    }

    /**
     * Click listener that holds both numbers so the SMS code screen receives them.
     */
    @NBSInstrumented
    private static class ContinueChangeClickListener implements View.OnClickListener {
        final ChangeNumButRegisteredActivity activity;
        final String phone;
        final String oldPhone;

        ContinueChangeClickListener(ChangeNumButRegisteredActivity activity, String phone, String oldPhone) {
            this.activity = activity;
            this.phone = phone;
            this.oldPhone = oldPhone;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Passes the new and old phone, check_phone_step 1 and extra_remain_time 60 as they stand.
            OfoRouter.getInstance().route("smscode-input").withString("extra_phone", phone).withString("extra_old_phone", oldPhone).withInt("check_phone_step", 1).withInt("extra_remain_time", 60).navigate();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
