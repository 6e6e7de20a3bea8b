/*
 * Back button handler for the SMS verification screen. A throttled click closes the activity and
 * then records a click event with the label "back".
 */
package com.zenvevel.login.ui;

import android.view.View;

import com.zenvevel.login.R;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;

class BackClickListener extends OnContinuousClickListener {

    final SmsVerifyActivity activity;

    BackClickListener(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        activity.finish();
        StatisticEvent.trackClick(R.string.login2_click__00223, "back");
    }
}
