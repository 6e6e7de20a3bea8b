/*
 * Presents a non-cancelable two-choice dialog whose button and link each dismiss it and then call
 * an optional caller callback and log a click. showCloseManuallyDialog wraps the caller's
 * ConfirmCloseTripListener and ContinueRideListener into a CloseManuallyListener, stores it and
 * shows the dialog. initViews later binds that pair to the button and the link.
 * getConfirmCloseListener and getContinueRideListener build the click handlers, which dismiss with
 * state loss allowed before invoking the callback.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class CloseManuallyDialog extends OfoDialog {
    private TextView mCloseManuallyBtn;
    private ImageView mCloseManuallyIcon;
    private TextView mCloseManuallyLink;
    private TextView mCloseManuallyTitle;
    private TextView mCloseManuallyDesc;
    /**
     * Holds the wrapped click handlers built in showCloseManuallyDialog; only that method sets it.
     */
    private CloseManuallyListener mCloseManuallyListener;

    public static CloseManuallyDialog newInstance() {
        CloseManuallyDialog dialog = new CloseManuallyDialog();
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_confrim_end_trip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCancelable(false);
        mCloseManuallyIcon = (ImageView) mContentView.findViewById(R.id.iv_close_manually_Icon);
        mCloseManuallyTitle = (TextView) mContentView.findViewById(R.id.tv_close_manually_title);
        mCloseManuallyDesc = (TextView) mContentView.findViewById(R.id.tv_close_manually_desc);
        mCloseManuallyBtn = (TextView) mContentView.findViewById(R.id.tv_close_manually_btn);
        mCloseManuallyLink = (TextView) mContentView.findViewById(R.id.tv_close_manually_link);
        // Callbacks are wired only if showCloseManuallyDialog ran before the view was built. Otherwise,
        // for example after newInstance() and a plain show() or a recreation, both views just dismiss.
        if(null != mCloseManuallyListener) {
            mCloseManuallyBtn.setOnClickListener(mCloseManuallyListener.confirmCloseClickListener);
            mCloseManuallyLink.setOnClickListener(mCloseManuallyListener.continueRideClickListener);
        } else {
            mCloseManuallyBtn.setOnClickListener(getConfirmCloseListener(this, null));
            mCloseManuallyLink.setOnClickListener(getContinueRideListener(this, null));
        }
    }
    public void showCloseManuallyDialog(FragmentManager supportFragmentManager, ConfirmCloseTripListener confirmCloseTripListener, ContinueRideListener continueRideListener, OnDismissListener mOnDismissListener) {
        // The dismiss listener and the handlers are stored before the view exists, so initViews
        // can pick the handlers up.
        setDismissListener(mOnDismissListener);
        setAttachedFragment(this);

        CloseManuallyListener closeManuallyListener = new CloseManuallyListener();
        closeManuallyListener.confirmCloseClickListener = getConfirmCloseListener(this,confirmCloseTripListener);
        closeManuallyListener.continueRideClickListener = getContinueRideListener(this,continueRideListener);
        mCloseManuallyListener= closeManuallyListener;
        setDismissListener(mOnDismissListener);
        show(supportFragmentManager, CloseManuallyDialog.class.getName());
    }

    public interface ContinueRideListener {
        void onContinueRide();
    }

    public interface ConfirmCloseTripListener {
        void onConfirmClose();
    }

    /**
     * Holder pairing the two wrapped handlers so they fit in one field until initViews binds them.
     */
    public static class CloseManuallyListener {
        public  View.OnClickListener continueRideClickListener;
        public  View.OnClickListener confirmCloseClickListener;
    }

    private View.OnClickListener getContinueRideListener(final CloseManuallyDialog dialog, final ContinueRideListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Dismissing with state loss allowed lets the click close the dialog even after
                // the host has saved its state, where a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();
                // With no callback, as in the fallback wiring, the click only dismisses and no
                // backride2 event is logged.
                if (null != listener) {
                    listener.onContinueRide();
                    StatisticEvent.trackClick(R.string.trip_end_manual_00415,"backride2");

                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    private View.OnClickListener getConfirmCloseListener(final CloseManuallyDialog dialog, final ConfirmCloseTripListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dialog.dismissAllowingStateLoss();
                // The determineend1 click is logged after the callback returns, and only when a
                // callback exists.
                if (null != listener) {
                    listener.onConfirmClose();
                    StatisticEvent.trackClick(R.string.trip_end_manual_00415,"determineend1");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
