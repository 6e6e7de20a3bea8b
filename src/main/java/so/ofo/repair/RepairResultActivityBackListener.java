/*
 * Makes a clicked view act as the back button of its RepairResultActivity by calling its
 * onBackPressed, wrapped in the click-trace engine's enter and exit hooks.
 */
package so.ofo.repair;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class RepairResultActivityBackListener implements View.OnClickListener{

    final RepairResultActivity activity;

    RepairResultActivityBackListener(RepairResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.onBackPressed();
        NBSEventTraceEngine.onClickEventExit();
    }
}
