/*
 * Shows a non-cancelable timeout prompt with continue and quit buttons. initViews makes quit
 * dismiss by default. showDialog shows the fragment, sets both buttons to the caller's listeners,
 * and returns the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class PileTimeoutDialog extends OfoDialog {
    private TextView btnContinue;
    private TextView btnQuit;
    private TextView mTextTipTv;

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_pile_timeout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(false);
        btnContinue = ((TextView) mContentView.findViewById(R.id.btn_continue));
        btnQuit = ((TextView) mContentView.findViewById(R.id.btn_quit));
        mTextTipTv = ((TextView) mContentView.findViewById(R.id.text_tip_tv));

        // This default dismissal is replaced when showDialog sets quitListener on the same button.
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * Returns this so the caller can keep a reference for later dismissal.
     */
    public PileTimeoutDialog showDialog(FragmentManager fm, View.OnClickListener continueListener, View.OnClickListener quitListener) {
        show(fm, PileTimeoutDialog.class.getName());
        btnContinue.setOnClickListener(continueListener);
        // Replaces the default quit handler, so dismissing is left to quitListener.
        btnQuit.setOnClickListener(quitListener);
        return this;
    }
}
