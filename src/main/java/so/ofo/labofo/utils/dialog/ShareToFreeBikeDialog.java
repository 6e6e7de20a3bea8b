/*
 * Shows the server's unlock result in a dialog with a share action and a deposit action; each runs
 * a caller-supplied click listener and then closes the dialog. newInstance puts the result in the
 * fragment arguments, initViews fills the texts from it, and the custom show overload stores the
 * listeners and logs a view event before showing.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;

public class ShareToFreeBikeDialog extends OfoDialog {
    /**
     * Both listeners live only in fields set by show, not in the arguments, so a recreated dialog
     * has them null; the click handlers check for null and still close.
     */
    private View.OnClickListener mShareListener;

    private View.OnClickListener mDepositListener;

    public static ShareToFreeBikeDialog newInstance(Response.UnlockResult result) {
        ShareToFreeBikeDialog shareToFreeBikeDialog = new ShareToFreeBikeDialog();
        Bundle data = new Bundle();
        // Serialized into the arguments so that the content survives fragment recreation.
        data.putSerializable("bundle_dialog_info", result);
        shareToFreeBikeDialog.setArguments(data);
        return shareToFreeBikeDialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share_to_bike;
    }

    @Override
    protected int getHeight() {
        // Fixed dialog height from a dimension resource, truncated to whole pixels by the int
        // cast.
        return (int) getResources().getDimension(R.dimen.dimen_320);
    }

    @Override
    protected void initViews() {
        super.initViews();

        TextView title = (TextView) mContentView.findViewById(R.id.tv_title);
        TextView message = (TextView) mContentView.findViewById(R.id.tv_message);
        TextView deposit = (TextView) mContentView.findViewById(R.id.tv_deposit);
        LinearLayout llDeposit = (LinearLayout) mContentView.findViewById(R.id.ll_deposit);
        TextView tips = (TextView) mContentView.findViewById(R.id.tv_tips);
        TextView share = (TextView) mContentView.findViewById(R.id.tv_share);

        Bundle data = getArguments();
        Response.UnlockResult unlockResult = (Response.UnlockResult) data.getSerializable("bundle_dialog_info");
        if (unlockResult != null) {
            title.setText(unlockResult.title);
            // The message is parsed as HTML, so any markup in it is shown styled rather than as
            // raw tags.
            message.setText(Html.fromHtml(unlockResult.message));
            share.setText(unlockResult.leftButton);
            deposit.setText(unlockResult.rightButton);
            tips.setText(unlockResult.rightButtonSub);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mShareListener != null) {
                    mShareListener.onClick(v);
                }
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where plain dismiss would throw.
                dismissAllowingStateLoss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        llDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mDepositListener != null) {
                    mDepositListener.onClick(v);
                }
                dismissAllowingStateLoss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Use this overload rather than plain show, since only it sets the two click listeners and the
     * inherited dismiss listener.
     */
    public void show(FragmentManager fm, View.OnClickListener shareListener,
                     View.OnClickListener depositListener,
                     OnDismissListener dismissListener) {
        this.mShareListener = shareListener;
        this.mDepositListener = depositListener;
        this.mDismissListener = dismissListener;
        StatisticEvent.trackView(R.string._view_3free_view_00227, "jiesuotanchuang");
        show(fm, ShareToFreeBikeDialog.class.getName());
    }
}
