/*
 * Connects the verification code input view to the SMS screen. The login button is enabled once
 * the whole code is entered and disabled whenever focus moves. Dismissing the keyboard with a code
 * submits it through the presenter, and focusing the input records an "SMS" click.
 */
package com.zenvevel.login.ui;

import com.zenvevel.login.R;
import com.zenvevel.login.ui.view.VerifyCodeInputView;
import com.zenvevel.pandora.track.StatisticEvent;

class VerifyInputListener implements VerifyCodeInputView.OnVerifyInputListener {
    VerifyInputListener(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    final SmsVerifyActivity activity;

    @Override
    public void onAllCodeEntered() {
        activity.mTvLogin.setEnabled(true);
    }

    @Override
    public void onFocusMoved() {
        activity.mTvLogin.setEnabled(false);
    }

    @Override
    public void onKeyboardDismissedWithCode() {
        activity.mPresenter.submitVerifyCode(activity.mInputView.getInputVerifyCode());
    }

    @Override
    public void onInputFocused() {
        StatisticEvent.trackClick(R.string.login2_click__00223, "SMS");
    }
}
