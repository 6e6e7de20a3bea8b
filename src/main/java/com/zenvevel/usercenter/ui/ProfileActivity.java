package com.zenvevel.usercenter.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * Host of UserInfoFragment for the "profile" route, which UserRouter points at /user/profile. The
 * fragment expects a pandora BaseActivity as host (avatar picking, bindings).
 */
@Route(path = UserRouter.profile)
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_profile);
        setTitle(R.string.user_profile_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile_container, new UserInfoFragment())
                    .commit();
        }
    }
}
