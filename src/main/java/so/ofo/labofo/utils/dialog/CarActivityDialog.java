/*
 * Shows a non-cancelable notice built from an UnfinishedInfoV2 passed through fragment arguments.
 * It offers one button to acknowledge and one to open the operation-region screen for that data.
 * newInstance stores the info in the arguments, initViews reads it back and wires both buttons,
 * and showCarActivityDialog supplies the optional callbacks before showing. Each button logs a
 * click, dismisses the dialog, then runs its callback if one was given.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.route.OfoRouter;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;

public class CarActivityDialog extends OfoDialog {

    TextView mBtnKonw;
    TextView mViewYunYing;

    /**
     * Read from the arguments in initViews, so it is restored when the fragment is recreated,
     * while the listener fields are not.
     */
    UnfinishedInfoV2 mUnfinishedInfoV2;

    View.OnClickListener mKnownClickListener;
    View.OnClickListener mCheckOperatingAreaListener;


    public static CarActivityDialog newInstance(UnfinishedInfoV2 unfinishedInfoV2) {
        CarActivityDialog dialog = new CarActivityDialog();
        Bundle args = new Bundle();
        // The info travels in the arguments under bundle_dialog_info and is read back by that same
        // key in initViews.
        args.putSerializable("bundle_dialog_info", unfinishedInfoV2);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_car_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mBtnKonw = (TextView) mContentView.findViewById(R.id.btn_know);
        mViewYunYing = (TextView) mContentView.findViewById(R.id.btn_view_area);

        mUnfinishedInfoV2 = (UnfinishedInfoV2) getArguments().getSerializable("bundle_dialog_info");

        mBtnKonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Both buttons log under the same key and differ only in the label, Gotit or
                // Moredetails.
                StatisticEvent.trackClick(R.string._click_prohibition_of_car_click__00221, "Gotit");
                dismiss();
                if (mKnownClickListener != null) {
                    mKnownClickListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mViewYunYing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._click_prohibition_of_car_click__00221, "Moredetails");
                // Routes to operation-region with the info wrapped by Parceler before dismissing
                // and calling back.
                OfoRouter.getInstance().route("operation-region").withParcelable("EXTRA_POST_AREA_DATA", Parcels.wrap(mUnfinishedInfoV2)).navigate();
                dismiss();
                if (mCheckOperatingAreaListener != null) {
                    mCheckOperatingAreaListener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Back presses and outside taps cannot close the dialog, so one of the two buttons must be
        // used.
        setCancelable(false);
    }

    public void showCarActivityDialog(FragmentManager supportFragmentManager, View.OnClickListener knownClickListener, View.OnClickListener checkOperatingAreaListener) {
        // Listeners are plain fields set before show. Either may be null, in which case its button
        // only logs and dismisses.
        this.mKnownClickListener = knownClickListener;
        this.mCheckOperatingAreaListener = checkOperatingAreaListener;
        show(supportFragmentManager, CarActivityDialog.class.getName());
    }
}
