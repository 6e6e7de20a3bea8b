package com.zenvevel.login.ui.qqapi;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class QQEntryActivity$1 implements View.OnClickListener {
    final /* synthetic */ QQEntryActivity this$0;

    QQEntryActivity$1(QQEntryActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Closes the activity on click. The trace enter and exit calls must stay paired around the
     * handling.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        this.this$0.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
