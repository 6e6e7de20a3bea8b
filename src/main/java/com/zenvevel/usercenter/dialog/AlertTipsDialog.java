/*
 * Confirmation dialog whose title, content and confirm action are passed to showAlert, kept in
 * fields and applied when the dialog builds its views. Cancel only closes the dialog. Confirm runs
 * the optional listener and then closes it.
 */
package com.zenvevel.usercenter.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.usercenter.R;

public class AlertTipsDialog extends OfoDialog {
    private String titleText;
    private String contentText;
    /**
     * Optional; when set, it runs before the dialog closes on confirm.
     */
    private View.OnClickListener confirmListener;

    public static AlertTipsDialog newInstance() {
        return new AlertTipsDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_alert_tips;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title, content and confirm action live only in this instance, so one that the framework
        // restores (e.g. after a rotation) has none of them: it is closed rather than shown empty.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) mContentView.findViewById(R.id.tv_content);
        TextView btnCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = (TextView) mContentView.findViewById(R.id.tv_confirm);

        tvTitle.setText(titleText);
        tvContent.setText(contentText);
        // An empty or null text hides its view, so a call with a null title shows only the
        // content.
        tvTitle.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        btnCancel.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // With a null listener, confirm just dismisses.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void showAlert(FragmentManager fm, String title, String content, View.OnClickListener confirmListener) {
        // The fields are set before show because initViews reads them when the dialog's view is
        // created. The class name serves as the fragment tag.
        titleText = title;
        contentText = content;
        this.confirmListener = confirmListener;
        show(fm, AlertTipsDialog.class.getName());
    }
}
