/*
 * Shows a fixed no-balance notice whose two controls, the action button and the dismiss icon, both
 * just close the dialog. The class acts as its own click listener and tells the clicks apart by
 * view id.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

@NBSInstrumented
public class NoRefundBalanceDialog extends OfoDialog implements View.OnClickListener {

    public static NoRefundBalanceDialog newInstance(){
        return new NoRefundBalanceDialog();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_no_balance;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContentView.findViewById(R.id.no_balance_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_dismiss_dialog).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Ids other than these two are ignored, but the trace exit call still runs.
        switch(v.getId()){
            case R.id.no_balance_btn:
                dismiss();
                break;
            case R.id.iv_dismiss_dialog:
                dismiss();
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Uses the class name as the fragment tag.
     */
    public void showAlertContent(FragmentManager fm) {
        show(fm, NoRefundBalanceDialog.class.getName());
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
