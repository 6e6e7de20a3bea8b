/*
 * Shows the signed-in user's current phone number, formatted, and offers a button that leads into
 * the phone change flow. The number is filled in by the base class's user-info callback rather
 * than in onCreate, so the view stays empty until that callback runs.
 */
package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.model.UserInfoV4_user;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.utils.views.PhoneFormatter;

@Route(path = "/main/phone")
public class PrePhoneNumberChangeActivity extends BaseActivity {

    private TextView currentPhoneNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_phone_number_change);
        currentPhoneNumberView = (TextView) findViewById(R.id.current_phone_number);
        findViewById(R.id.go_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the change screen by route name and finishes this one, so going back from
                // the change screen does not land on this page again.
                OfoRouter.getInstance().route("change-phone").navigate();
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onUserInfoLoaded(UserInfoV4_user userInfoV4User) {
        // The number is formatted for display only, and the raw value is not kept in this
        // activity.
        currentPhoneNumberView.setText(PhoneFormatter.format(userInfoV4User.tel));
    }

}
