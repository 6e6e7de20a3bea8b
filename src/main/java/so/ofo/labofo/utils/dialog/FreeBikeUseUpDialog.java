/*
 * Shows a dialog whose title, deposit button label and optional tip come from an UnlockResult
 * stored in the arguments. The caller opens it through the show overload that takes listeners.
 * That overload stores a deposit click listener and a dismiss listener, logs a view event, then
 * shows the fragment. Tapping the deposit area runs the listener and then closes the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;

public class FreeBikeUseUpDialog extends OfoDialog {

    private View.OnClickListener mDepositListener;

    public static FreeBikeUseUpDialog newInstance(Response.UnlockResult unlockResult){
        FreeBikeUseUpDialog dialog = new FreeBikeUseUpDialog();
        Bundle bundle = new Bundle();
        // Stored as Serializable, so UnlockResult must be serializable for the arguments bundle to
        // be saved.
        bundle.putSerializable("bundle_dialog_info", unlockResult);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_use_up_bike;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        TextView tv_deposit = (TextView) mContentView.findViewById(R.id.tv_deposit);
        LinearLayout depositLayout = (LinearLayout) mContentView.findViewById(R.id.ll_deposit);
        TextView tv_tips = (TextView) mContentView.findViewById(R.id.tv_tips);
        Response.UnlockResult unlockResult = (Response.UnlockResult) getArguments().getSerializable("bundle_dialog_info");
        // If the arguments hold no result, the views keep their layout defaults.
        if (unlockResult!=null) {
            tv_title.setText(unlockResult.title);
            tv_deposit.setText(unlockResult.rightButton);
            // Only a null rightButtonSub hides the tip; an empty string still shows an empty tip
            // line.
            if (unlockResult.rightButtonSub!=null) {
                tv_tips.setText(unlockResult.rightButtonSub);
            }else{
                tv_tips.setVisibility(View.GONE);
            }
        }
        depositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mDepositListener!=null){
                    mDepositListener.onClick(v);
                }
                // Uses the state-loss-tolerant dismissal, so the tap does not throw if it arrives
                // after the host's state has been saved.
                dismissAllowingStateLoss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    public void show(FragmentManager fm, View.OnClickListener listener, OnDismissListener dismissListener){
        mDepositListener = listener;
        // Assigned to the base class's mDismissListener field.
        mDismissListener = dismissListener;
        StatisticEvent.trackView(R.string._view_3free_view_00232, "jiesuotanchuang");
        // A fixed class-name tag, unlike ErrorTipsDialog, which builds its tag from the message.
        show(fm,FreeBikeUseUpDialog.class.getName());
    }

}
