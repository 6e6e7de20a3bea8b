package com.zenvevel.usercenter.ui.join;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * Join the bike alliance (route "join-bike"): adopt a bike (privileged users only, see
 * JoinUsActivity$1) or join with one's own bike (JoinUsActivity$2).
 */
@Route(path = UserRouter.joinBike)
public class JoinUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_join_us);
        setTitle(R.string.user_join_us_title);
        findViewById(R.id.btn_adopt_bike).setOnClickListener(new JoinUsActivity$1(this));
        findViewById(R.id.btn_join_with_bike).setOnClickListener(new JoinUsActivity$2(this));
    }
}
