/*
 * Two-button dialog that passes each tap to a listener supplied by the caller. showDialog stores a
 * cancel listener and a confirm listener, then shows the dialog. When initViews runs, it looks up
 * the give-up and confirm buttons in mContentView and binds each to one stored listener. The
 * listeners are read at click time, so showDialog is the call that has to set them before the user
 * taps.
 */
package so.ofo.repair.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.repair.R;

public class RepairAudioMakeSureDialog extends OfoDialog {
    private TextView mBtnGiveUpRecord;
    private TextView mBtnRecordConfirm;

    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;

    public static RepairAudioMakeSureDialog newInstance() {
        return new RepairAudioMakeSureDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.repair_give_up_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBtnGiveUpRecord = (TextView) mContentView.findViewById(R.id.btn_give_up_record);
        mBtnRecordConfirm = (TextView) mContentView.findViewById(R.id.btn_record_confirm);
        mBtnGiveUpRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelListener.onClick(v);
            }
        });
        mBtnRecordConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmListener.onClick(v);
            }
        });
    }

    /**
     * The dialog is shown under a tag equal to this class's fully qualified name.
     */
    public void showDialog(FragmentManager manager, View.OnClickListener cancelListener, View.OnClickListener confirmListener){
        mCancelListener = cancelListener;
        mConfirmListener = confirmListener;
        show(manager, RepairAudioMakeSureDialog.class.getName());
    }
}
