/*
 * Confirmation dialog for abandoning something, which also records tracking events. show stores an
 * optional listener, logs a view event and displays the dialog at wrap-content height. Cancel logs
 * a click tagged "cancel" and then dismisses.
 */
package so.ofo.repair.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.repair.R;

public class RepairMakeSureDialog extends OfoDialog {
    private View.OnClickListener mActiveListener;

    public static RepairMakeSureDialog newInstance() {
        return new RepairMakeSureDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.repair_make_sure_dialog;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.repair_event_photo_click_00006, "cancel");
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its state, instead of throwing.
                dismissAllowingStateLoss();
            }
        });

        mContentView.findViewById(R.id.tv_abandon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. With no listener, the click
                // only closes the dialog and no "confirm" event is logged.
                dismissAllowingStateLoss();
                if (mActiveListener != null) {
                    StatisticEvent.trackClick(R.string.repair_event_photo_click_00006, "confirm");
                    mActiveListener.onClick(v);
                }
            }
        });
    }

    public void show(FragmentManager manager, View.OnClickListener activeListener) {
        mActiveListener = activeListener;
        StatisticEvent.trackView(R.string.repair_event_photo_view_00006, "cancel");
        show(manager, RepairMakeSureDialog.class.getName());
    }
}
