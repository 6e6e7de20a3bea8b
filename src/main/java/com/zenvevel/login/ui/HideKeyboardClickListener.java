/*
 * Throttled click handler for the SMS verification screen. Its only action is to hide the soft
 * keyboard through the KeyBoardUtil instance given to its constructor.
 */
package com.zenvevel.login.ui;

import android.view.View;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;

class HideKeyboardClickListener extends OnContinuousClickListener {

    final SmsVerifyActivity activity;

    final KeyBoardUtil keyBoardUtil;

    HideKeyboardClickListener(SmsVerifyActivity activity, KeyBoardUtil keyBoardUtil) {
        this.activity = activity;
        this.keyBoardUtil = keyBoardUtil;
    }

    @Override
    public void onThrottledClick(View v) {
        keyBoardUtil.hideKeyboard();
    }
}
