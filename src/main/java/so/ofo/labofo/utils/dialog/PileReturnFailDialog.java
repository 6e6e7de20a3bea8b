/*
 * Shows a non-cancelable return-failure notice with one button that dismisses it, opened through
 * showDialog under its class-name tag.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class PileReturnFailDialog extends OfoDialog {
    private TextView btnSet;

    public static PileReturnFailDialog getInstance() {
        return new PileReturnFailDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_return_fail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Back press and outside touches are ignored, so the button is the only way this class
        // closes the dialog.
        setCancelable(false);
        btnSet = ((TextView) mContentView.findViewById(R.id.btn_set));
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void showDialog(FragmentManager fm) {
        this.show(fm, PileReturnFailDialog.class.getName());
    }

}
