/*
 * Shows a tips dialog with an optional title and body and two buttons. A caller gets an instance
 * from newInstance() and passes text and a confirm action to showAlertContent(), which stores them
 * and shows the dialog. initViews() reads those fields later, when the view is built. Cancel only
 * closes the dialog, while confirm runs the stored action first and then closes it.
 */
package com.zenvevel.pandora.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnContinuousClickListener;

public class AlertTipsDialog extends OfoDialog {
    private String mTitle;
    private String mContent;
    private View.OnClickListener mConfirmListener;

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
        TextView tvCancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) mContentView.findViewById(R.id.tv_confirm);
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        // A null or empty title or body hides its view entirely, so a dialog with only content
        // shows no blank header line.
        tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AlertTipsDialog.this.dismiss();
            }
        });
        // The confirm action runs before dismiss(), so it still sees the dialog attached; with no
        // action set, confirm behaves just like cancel.
        tvConfirm.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
                AlertTipsDialog.this.dismiss();
            }
        });
    }

    /**
     * Fields are set before show() because initViews() reads them when the view is created; the
     * class name serves as the fragment tag.
     */
    public void showAlertContent(FragmentManager fm, String title, String content, View.OnClickListener listener) {
        this.mTitle = title;
        this.mContent = content;
        this.mConfirmListener = listener;
        show(fm, AlertTipsDialog.class.getName());
    }

}
