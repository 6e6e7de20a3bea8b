/*
 * Flips the operating area activity's mIsOpen flag on each click that onThrottledClick receives.
 * It then runs the fold animation for the new value, so the flag and the animation stay in step.
 */
package so.ofo.labofo.activities.journey;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;

class FoldToggleClickListener extends OnContinuousClickListener {
    final OperatingAreaActivity activity;

    FoldToggleClickListener(OperatingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.mIsOpen = !activity.mIsOpen;
        activity.showAnimationForFoldStatus(activity.mIsOpen);
    }
}
