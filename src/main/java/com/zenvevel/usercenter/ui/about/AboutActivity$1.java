package com.zenvevel.usercenter.ui.about;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AboutActivity$1
        implements View.OnClickListener {
    final AboutActivity activity;

    AboutActivity$1(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View$OnClickListener
    public void onClick(final View v) {
        // The exit call runs only if onVersionClicked returns normally; there is no finally block.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // presenter must be assigned before any click arrives.
        this.activity.presenter.onVersionClicked();
        NBSEventTraceEngine.onClickEventExit();
    }
}
