package com.zenvevel.usercenter.ui.about;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AboutActivity$2
        implements View.OnClickListener {
    final AboutActivity activity;

    AboutActivity$2(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View$OnClickListener
    public void onClick(final View v) {
        // The exit call runs only if fullScroll returns normally.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // scrollView must be assigned before any click arrives.
        this.activity.scrollView.fullScroll(130);
        NBSEventTraceEngine.onClickEventExit();
    }
}
