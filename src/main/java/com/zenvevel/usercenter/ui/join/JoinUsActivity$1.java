package com.zenvevel.usercenter.ui.join;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.utils.UserStatusClass;

@NBSInstrumented
class JoinUsActivity$1 implements View.OnClickListener {
    final JoinUsActivity activity;

    JoinUsActivity$1(JoinUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each path runs on to the exit trace call below, so the enter and exit calls stay paired.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        boolean isDesiredWorkingMode;
        UserInfoV4_user user = UserModule.getInstance().getCachedUser();
        // Short-circuit keeps user non-null on the routing branch, where user.pricode is read.
        isDesiredWorkingMode = user != null && new UserStatusClass(user).isCategoryB();
        if (isDesiredWorkingMode) {
            OfoRouter.getInstance().route("adopt-bike").withString("PRIVILEGE_CODE_STRING_INTENT_EXTRA", user.pricode).navigate();
        } else {
            WindowUtils.showToast(R.string.claim_disabled);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
