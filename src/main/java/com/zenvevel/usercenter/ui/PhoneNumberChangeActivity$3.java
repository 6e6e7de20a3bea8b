package com.zenvevel.usercenter.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class PhoneNumberChangeActivity$3
  implements TextView.OnEditorActionListener
{
  final PhoneNumberChangeActivity activity;

  PhoneNumberChangeActivity$3(PhoneNumberChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // 0 is IME_ACTION_UNSPECIFIED or IME_NULL from the Enter key, and 2 is IME_ACTION_GO.
    if ((actionId == 0) || (actionId == 2))
    {
      activity.attemptSubmit();
      return true;
    }
    return false;
  }
}
