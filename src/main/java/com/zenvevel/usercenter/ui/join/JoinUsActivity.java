/*
 * Offers two ways to join, each on a button with a static nested listener. The adopt button reads
 * the cached user from UserModule. Only when a user is cached and UserStatusClass reports category
 * B does it route to "adopt-bike", passing the user's pricode; otherwise it shows a toast. The
 * other button opens NewJoinWithBikeActivity through an explicit intent instead of the router.
 */
package com.zenvevel.usercenter.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.router.UserRouter;
import com.zenvevel.usercenter.utils.UserStatusClass;

/**
 * Join the bike alliance (route "join-bike"): adopt a bike (privileged users only, see
 * AdoptBikeClickListener) or join with one's own bike (JoinWithBikeClickListener).
 */
@Route(path = UserRouter.joinBike)
public class JoinUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_join_us);
        setTitle(R.string.user_join_us_title);
        findViewById(R.id.btn_adopt_bike).setOnClickListener(new AdoptBikeClickListener(this));
        findViewById(R.id.btn_join_with_bike).setOnClickListener(new JoinWithBikeClickListener(this));
    }

    @NBSInstrumented
    private static class AdoptBikeClickListener implements View.OnClickListener {
        final JoinUsActivity activity;

        AdoptBikeClickListener(JoinUsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            boolean isDesiredWorkingMode;
            // getCachedUser can return null. The null check on the next line is what keeps
            // user.pricode from being read on a missing user.
            UserInfoV4_user user = UserModule.getInstance().getCachedUser();
            // Short-circuit: UserStatusClass is built only for a non-null user. A null user gives
            // false and leads to the toast.
            isDesiredWorkingMode = user != null && new UserStatusClass(user).isCategoryB();
            if (isDesiredWorkingMode) {
                // The pricode travels under the key PRIVILEGE_CODE_STRING_INTENT_EXTRA, so the
                // page on that route has to read the same key.
                OfoRouter.getInstance().route("adopt-bike").withString("PRIVILEGE_CODE_STRING_INTENT_EXTRA", user.pricode).navigate();
            } else {
                // A static toast helper, so this branch does not use the activity reference.
                WindowUtils.showToast(R.string.claim_disabled);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    private static class JoinWithBikeClickListener implements View.OnClickListener {
        final JoinUsActivity activity;

        JoinWithBikeClickListener(JoinUsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // An explicit Intent on the activity's context, so NewJoinWithBikeActivity needs no
            // route path to be reached.
            activity.startActivity(new Intent(activity, NewJoinWithBikeActivity.class));
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
