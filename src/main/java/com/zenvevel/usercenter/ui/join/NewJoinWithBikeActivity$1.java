package com.zenvevel.usercenter.ui.join;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.usercenter.R;

/**
 * Asks for confirmation before dialing customer service, so a single tap never starts a call.
 */
@NBSInstrumented
class NewJoinWithBikeActivity$1 implements View.OnClickListener {
    final NewJoinWithBikeActivity activity;

    NewJoinWithBikeActivity$1(NewJoinWithBikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.contact_customer_service_staff);
        // Only the positive button dials; the negative one has no listener and just closes the
        // dialog.
        builder.setPositiveButton(R.string.dial, new NewJoinWithBikeActivity$1$1(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
        NBSEventTraceEngine.onClickEventExit();
    }
}
