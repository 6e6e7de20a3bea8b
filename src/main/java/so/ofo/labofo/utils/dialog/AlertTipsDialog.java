/*
 * Shows a two-button alert with an optional title and message. showAlert stores the title, content
 * and confirm callback in fields and then shows the dialog. initViews reads those fields when the
 * layout is bound, so the values must go through showAlert before the dialog appears. Cancel only
 * closes; confirm runs the callback, if there is one, and then closes.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnViewClickListener;
import com.zenvevel.pandora.widget.OfoDialog;

import so.ofo.labofo.R;

public class AlertTipsDialog extends OfoDialog {

    private String title;
    private String content;
    private View.OnClickListener confirmListener;

    public static AlertTipsDialog create() {
        return new AlertTipsDialog();
    }

    @Override
    protected int getLayoutId() {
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
        TextView textTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView textContent = (TextView) contentView.findViewById(R.id.tv_content);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);

        textTitle.setText(title);
        textContent.setText(content);

        // A null or empty title or content hides its view, so a message-only or title-only alert
        // leaves no blank space.
        textTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        textContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        btnCancel.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // A null listener is allowed: confirm then just closes the dialog, like cancel.
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    /**
     * The class name serves as the fragment tag for every instance.
     */
    public void showAlert(FragmentManager fm, String title, String content, View.OnClickListener l) {
        this.title = title;
        this.content = content;
        this.confirmListener = l;
        show(fm, AlertTipsDialog.class.getName());
    }

}
