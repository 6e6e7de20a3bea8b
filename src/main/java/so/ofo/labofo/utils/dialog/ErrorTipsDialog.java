/*
 * Shows a simple alert with a message and one confirm button. It can be set up in two ways:
 * newInstance(text, confirm) stores both strings in the arguments, or a showAlertContent overload
 * sets fields directly and shows the dialog. In initViews, non-empty argument values override the
 * fields. The confirm tap runs the optional listener and then dismisses.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class ErrorTipsDialog extends OfoDialog {

    private static final String EXTRA_ALERT_TEXT = "extra_alert_text";
    private static final String EXTRA_ALERT_CONFIRM = "extra_alert_confirm";
    /**
     * Held only in memory, unlike the argument strings, so it does not survive recreation of the
     * fragment from saved state.
     */
    private View.OnClickListener mConfirmListener;

    public static ErrorTipsDialog newInstance(String alertText, String confirmText) {
        ErrorTipsDialog errorTipsDialog = new ErrorTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ALERT_CONFIRM, confirmText);
        bundle.putString(EXTRA_ALERT_TEXT, alertText);
        errorTipsDialog.setArguments(bundle);
        return errorTipsDialog;
    }

    public static ErrorTipsDialog newInstance() {
        return new ErrorTipsDialog();
    }

    private
    @NonNull
    String mAlertText;
    private
    @NonNull
    String mConfirmText;

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_error_tips;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
        TextView tv_confirm = (TextView) mContentView.findViewById(R.id.dialog_confirm_tv);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The listener runs before dismiss, so it still sees the dialog as showing.
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        if (getArguments() != null) {
            String text = getArguments().getString(EXTRA_ALERT_TEXT);
            String confirm = getArguments().getString(EXTRA_ALERT_CONFIRM);
            // Empty or missing argument values leave any text set earlier through showAlertContent
            // unchanged.
            if (!TextUtils.isEmpty(text)) {
                mAlertText = text;
            }
            if (!TextUtils.isEmpty(confirm)) {
                mConfirmText = confirm;
            }
        }
        tv_content.setText(mAlertText);
        // With no confirm text, the button keeps whatever label the layout gives it.
        if (!TextUtils.isEmpty(mConfirmText)) {
            tv_confirm.setText(mConfirmText);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void showAlertContent(FragmentManager fm, @NonNull String alertText, View.OnClickListener listener) {
        mAlertText = alertText;
        mConfirmListener = listener;
        // The tag is the alert text plus the class name, so alerts with different messages get
        // different fragment tags.
        show(fm, alertText + ErrorTipsDialog.class.getName());
    }

    public void showAlertContent(FragmentManager fm, @NonNull String alertText, @NonNull String confirmText, View.OnClickListener listener) {
        mAlertText = alertText;
        mConfirmText = confirmText;
        mConfirmListener = listener;
        show(fm, alertText + ErrorTipsDialog.class.getName());
    }
}
