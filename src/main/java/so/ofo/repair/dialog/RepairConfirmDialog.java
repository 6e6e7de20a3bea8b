/*
 * One-button notice dialog whose title and body text can be set. showDialog records an optional
 * listener and shows the dialog, and the single button passes its click on only when a listener
 * was given. setTitle and setContent write straight into views that initViews looks up, so they
 * work only after initViews has run.
 */
package so.ofo.repair.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.repair.R;

public class RepairConfirmDialog extends OfoDialog {
    private TextView mBtnKnow;
    private TextView mTvTitle;
    private TextView mTvContent;

    private View.OnClickListener mCancelListener;

    public static RepairConfirmDialog newInstance() {
        return new RepairConfirmDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.repair_upload_success_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBtnKnow = (TextView) mContentView.findViewById(R.id.btn_know);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_content);
        mBtnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null)
                    mCancelListener.onClick(v);
            }
        });

    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    /**
     * A null listener is allowed, and the button's own handler then skips the call.
     */
    public void showDialog(FragmentManager manager, View.OnClickListener listener) {
        mCancelListener = listener;
        show(manager, RepairConfirmDialog.class.getName());
    }
}
