/*
 * Shows a one-button notice with a caller-supplied message. showAlertContent sets the text and
 * listener before show, initViews puts the text in place, and pressing the button calls the
 * listener, if any, then dismisses.
 */
package com.zenvevel.usercenter.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.usercenter.R;

@NBSInstrumented
public class NicknameSensitiveDialog extends OfoDialog implements View.OnClickListener {

    private String mNicknameTip;
    private onNicknameSensitiveListener mNicknameSensitiveListener;


    public static NicknameSensitiveDialog newInstance() {
        return new NicknameSensitiveDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_nickname_sensitive;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView textView = (TextView) mContentView.findViewById(R.id.tv_nickname_sensitive_tip);
        textView.setText(mNicknameTip);
        mContentView.findViewById(R.id.tv_ok_btn).setOnClickListener(this);
    }

    /**
     * title is the message body shown in the tip view. The listener runs when the tv_ok_btn button
     * is pressed.
     */
    public void showAlertContent(FragmentManager fm, String title, onNicknameSensitiveListener cancelListener) {
        this.mNicknameTip = title;
        this.mNicknameSensitiveListener = cancelListener;
        show(fm, NicknameSensitiveDialog.class.getName());
    }

    public interface onNicknameSensitiveListener {
        void onNicknameSensitive();
    }

    /**
     * Only tv_ok_btn is given this listener, so every click handled here comes from it. The trace
     * Enter and Exit wrap the whole handler.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (mNicknameSensitiveListener != null) {
            mNicknameSensitiveListener.onNicknameSensitive();
        }
        // Dismisses whether or not a listener was set, and after calling it when one was.
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
