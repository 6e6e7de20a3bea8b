/*
 * Asks the user what to do about a broken bike: continue with it, change bike, or close.
 * showBroken tracks the view, stores the texts, the flag and two caller listeners in fields, then
 * shows the dialog. initViews reads those fields, so they must be set before it runs. Each button
 * calls the matching caller listener when one was given, then dismisses.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

public class BrokenBikeDialog extends OfoDialog{

    private ImageView mIvClose;
    private TextView mTvContinue;
    private  TextView mTvChange;
    private TextView mTvContent;
    private View.OnClickListener mContinueListener;
    private View.OnClickListener mChangeListener;
    /**
     * When true, the continue button is hidden, leaving only change and close.
     */
    private boolean cannotContinue;
    private String mTips;
    private String mContinueText;
    private String mChangeText;

    public static BrokenBikeDialog newInstance() {
        return new BrokenBikeDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_broken_bike;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        mTvChange = (TextView) mContentView.findViewById(R.id.tv_change);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_content);
        mTvContinue = (TextView) mContentView.findViewById(R.id.tv_continue);

        mTvChange.setText(mChangeText);
        mTvContinue.setText(mContinueText);
        mTvContent.setText(mTips);
        mTvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The caller's listener runs before tracking and dismissal; a null listener is
                // skipped.
                if (mContinueListener != null) {
                    mContinueListener.onClick(v);
                }
                StatisticEvent.trackClick(R.string._click_broken_bike,"use");
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mTvContinue.setVisibility(cannotContinue ? View.GONE : View.VISIBLE);
        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mChangeListener != null) {
                    mChangeListener.onClick(v);
                }
                StatisticEvent.trackClick(R.string._click_broken_bike,"change");
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Closing counts as a change: it runs mChangeListener too, but unlike the change button it
        // sends no click tracking.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mChangeListener != null) {
                    mChangeListener.onClick(v);
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * The view is tracked on every call, before show is reached.
     */
    public void showBroken(FragmentManager fm, boolean cannotContinue, String tips, String continueText, String changeText,
                           View.OnClickListener continueListener, View.OnClickListener changeListener) {
        StatisticEvent.trackView(R.string._view_broken_bike,"normal");
        this.cannotContinue = cannotContinue;
        this.mTips = tips;
        this.mContinueText = continueText;
        this.mChangeText = changeText;
        this.mContinueListener = continueListener;
        this.mChangeListener = changeListener;
        show(fm, BrokenBikeDialog.class.getName());
    }


}
