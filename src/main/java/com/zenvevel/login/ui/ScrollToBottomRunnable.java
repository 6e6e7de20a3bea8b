/*
 * Scrolls the SMS verification screen's scroll view fully to the bottom each time it runs.
 */
package com.zenvevel.login.ui;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {

    final SmsVerifyActivity activity;

    ScrollToBottomRunnable(SmsVerifyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
