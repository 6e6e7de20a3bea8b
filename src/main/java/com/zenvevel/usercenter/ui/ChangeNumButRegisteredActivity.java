package com.zenvevel.usercenter.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.router.UserRouter;
import com.zenvevel.usercenter.utils.PhoneNumUtils;

import so.ofo.labofo.activities.profile.SmsCodeClickListener;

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
        findViewById(R.id.btn_continue_change).setOnClickListener(new SmsCodeClickListener(this, phone, oldPhone));
    }
}
