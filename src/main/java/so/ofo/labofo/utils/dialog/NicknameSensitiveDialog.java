/*
 * Shows a one-button dialog with a message chosen by the caller and reports when the button is
 * pressed. showWithMessage stores the message and listener before it calls show, and initViews
 * later reads the message into the tip text and makes this dialog the OK button's click handler.
 * onClick notifies the listener, if one was given, and then always dismisses the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.widget.OfoDialog;

import so.ofo.labofo.R;

@NBSInstrumented
public class NicknameSensitiveDialog extends OfoDialog implements View.OnClickListener {

    private String message;
    private OnConfirmListener listener;

    public static NicknameSensitiveDialog newInstance() {
        return new NicknameSensitiveDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_nickname_sensitive;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView textView = (TextView) contentView.findViewById(R.id.tv_nickname_sensitive_tip);
        textView.setText(message);
        contentView.findViewById(R.id.tv_ok_btn).setOnClickListener(this);
    }

    /**
     * The message and listener must be set before show so that initViews finds them when the
     * layout is built; the class name is used as the fragment tag.
     */
    public void showWithMessage(FragmentManager manager, String message, OnConfirmListener listener) {
        this.message = message;
        this.listener = listener;
        super.show(manager, NicknameSensitiveDialog.class.getName());
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
