/*
 * Reads the cached user's phone number once, in onCreate, shows it masked under the current-phone
 * label and wires up the change button. The click listener is a static nested class that keeps a
 * reference to the activity and passes the unmasked number it finds in mOldPhone as
 * extra_old_phone.
 */
package com.zenvevel.usercenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.router.UserRouter;
import com.zenvevel.usercenter.utils.PhoneNumUtils;

/**
 * Shows the bound phone number and leads to the change screen (route "phone-input") with it.
 */
@Route(path = UserRouter.phone)
public class PrePhoneNumberChangeActivity extends BaseActivity {

    /**
     * Unmasked number of the cached user, or an empty string when no user is cached. It is
     * package-private so the nested listener can read it.
     */
    String mOldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_pre_phone_change);
        setTitle(R.string.user_change_phone_title);
        UserInfoV4_user user = UserModule.getInstance().getCachedUser();
        mOldPhone = user == null ? "" : user.tel;
        TextView phoneText = (TextView) findViewById(R.id.tv_current_phone);
        // TextUtils.isEmpty covers both null and empty, so maskPhone is called only with a real
        // number. Otherwise the label is formatted with an empty string.
        phoneText.setText(getString(R.string.user_current_phone, TextUtils.isEmpty(mOldPhone) ? "" : PhoneNumUtils.maskPhone(mOldPhone)));
        findViewById(R.id.btn_change_phone).setOnClickListener(new ChangePhoneClickListener(this));
    }

    @NBSInstrumented
    private static class ChangePhoneClickListener implements View.OnClickListener {
        /**
         * Set once in the constructor; the listener holds no other state.
         */
        final PrePhoneNumberChangeActivity activity;

        ChangePhoneClickListener(PrePhoneNumberChangeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Reads mOldPhone at click time, not at construction. The phone-input screen receives whatever
            // value the activity holds then.
            OfoRouter.getInstance().route("phone-input").withString("extra_old_phone", activity.mOldPhone).navigate();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
