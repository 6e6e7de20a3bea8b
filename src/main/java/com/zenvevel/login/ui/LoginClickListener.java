/*
 * Login button handler. On a throttled click it reads the entered verification code from the
 * activity's input view, gives it to the activity's presenter to submit, and then records a
 * "login" click event.
 */
package com.zenvevel.login.ui;

import android.view.View;

import com.zenvevel.login.R;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;

class LoginClickListener extends OnContinuousClickListener {

    final SmsVerifyActivity activity;

    LoginClickListener(SmsVerifyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onThrottledClick(View v) {
        activity.mPresenter.submitVerifyCode(activity.mInputView.getInputVerifyCode());
        StatisticEvent.trackClick(R.string.login2_click__00223, "login");
    }
}
