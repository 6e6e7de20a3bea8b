package com.zenvevel.usercenter.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class PhoneNumberChangeActivity$1
  implements TextView.OnEditorActionListener
{
  final PhoneNumberChangeActivity activity;

  PhoneNumberChangeActivity$1(PhoneNumberChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // 0 is IME_ACTION_UNSPECIFIED or IME_NULL from the Enter key, and 4 is IME_ACTION_SEND.
    if ((actionId == 0) || (actionId == 4))
    {
      activity.attemptVerifyCode();
      return true;
    }
    return false;
  }
}
