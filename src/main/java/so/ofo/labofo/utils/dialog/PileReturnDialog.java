/*
 * Shows a non-cancelable return prompt with a tip text and two buttons. The set button dismisses
 * the dialog on its own. showDialog shows the fragment and then attaches the caller's quit
 * listener and the tip text.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class PileReturnDialog extends OfoDialog {
    private TextView btnSet;
    private TextView btnQuit;
    private TextView mTextTipTv;

    public static PileReturnDialog getInstance() {
        return new PileReturnDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_pile_return;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Back press and outside touches cannot close the dialog, so one of its buttons has to be
        // used.
        setCancelable(false);
        btnSet = ((TextView) mContentView.findViewById(R.id.btn_set));
        btnQuit = ((TextView) mContentView.findViewById(R.id.btn_quit));
        mTextTipTv = ((TextView) mContentView.findViewById(R.id.text_tip_tv));
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void showDialog(FragmentManager fm, View.OnClickListener quitListener, String text) {
        show(fm, PileReturnDialog.class.getName());
        // These views are assigned in initViews. Nothing in this class closes the dialog on quit,
        // so the caller's listener decides what happens.
        btnQuit.setOnClickListener(quitListener);
        mTextTipTv.setText(text);
    }

}
