package com.zenvevel.usercenter.ui.join;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class JoinUsActivity$2 implements View.OnClickListener {
    final JoinUsActivity activity;

    JoinUsActivity$2(JoinUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Opens the screen with a plain explicit intent, with no router and no extras, so the
        // target gets nothing from here.
        activity.startActivity(new Intent(activity, NewJoinWithBikeActivity.class));
        NBSEventTraceEngine.onClickEventExit();
    }
}
