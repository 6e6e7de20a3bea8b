package com.zenvevel.youzan.activityes;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class YouzanMallActivity$1 implements View.OnClickListener {
    final YouzanMallActivity activity;

    YouzanMallActivity$1(YouzanMallActivity activity) {
        this.activity = activity;
    }

    /**
     * Back first steps through the browser's own page history. The activity closes only when there
     * is no earlier page.
     */
    public void onClick(View view) {
        // Enter and exit bracket the handler for click tracing, so keep them paired.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (this.activity.mYouzanBrowser.pageCanGoBack()) {
            this.activity.mYouzanBrowser.pageGoBack();
        } else {
            this.activity.finish();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
