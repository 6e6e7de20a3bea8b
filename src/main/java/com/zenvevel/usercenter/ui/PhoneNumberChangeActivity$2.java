package com.zenvevel.usercenter.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PhoneNumberChangeActivity$2
  implements View.OnClickListener
{
  final PhoneNumberChangeActivity activity;

  PhoneNumberChangeActivity$2(PhoneNumberChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Same action as the keyboard send key, so both paths request the verification code.
    activity.attemptVerifyCode();
    NBSEventTraceEngine.onClickEventExit();
  }
}
