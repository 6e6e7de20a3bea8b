/*
 * Shows the brief and puts a confirm dialog in front of a phone call. CallServiceClickListener
 * builds the dialog. Its positive button, DialClickListener, reaches the activity through the
 * outer listener's field and calls PhoneUtils.makeCall. A DialObserver subscribes to the returned
 * single. The negative button has no listener of its own.
 */
package com.zenvevel.usercenter.ui.join;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.android.PhoneUtils;
import com.zenvevel.usercenter.R;

/**
 * Shows the brief for joining with one's own bike; the button offers to call customer service
 * after a confirm dialog (CallServiceClickListener).
 */
public class NewJoinWithBikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_new_join_with_bike);
        setTitle(R.string.user_join_with_bike_title);
        findViewById(R.id.goNextPage).setOnClickListener(new CallServiceClickListener(this));
    }

    @NBSInstrumented
    private static class CallServiceClickListener implements View.OnClickListener {
        /**
         * Read by DialClickListener through outerListener.activity when the call is placed.
         */
        final NewJoinWithBikeActivity activity;

        CallServiceClickListener(NewJoinWithBikeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // The activity is the dialog's context, and a new dialog is built on every tap.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.contact_customer_service_staff);
            builder.setPositiveButton(R.string.dial, new DialClickListener(this));
            // A null listener still closes the dialog, with no further action.
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    private static class DialClickListener implements DialogInterface.OnClickListener {
        /**
         * Holds the listener that created it rather than the activity, and reaches the activity
         * one step further through its field.
         */
        final CallServiceClickListener outerListener;

        DialClickListener(CallServiceClickListener listener) {
            this.outerListener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs only when the user confirms the dialog. Each confirm subscribes a fresh
            // DialObserver, and the dialog and which arguments are not used.
            PhoneUtils.makeCall(this.outerListener.activity, "tel:4000000000").subscribe(new DialObserver());
        }
    }

    private static class DialObserver extends CommonSingleObserver<Boolean> {

        @Override
        public void onError(Throwable e) {
            // The parent's error handling runs first, then showErrorTip shows a tip for the same
            // throwable.
            super.onError(e);
            showErrorTip(e);
        }
    }
}
