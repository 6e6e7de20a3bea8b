package com.zenvevel.usercenter.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PhoneNumberChangeActivity$4
  implements View.OnClickListener
{
  final PhoneNumberChangeActivity activity;

  PhoneNumberChangeActivity$4(PhoneNumberChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Same action as the keyboard go key, so both paths submit.
    activity.attemptSubmit();
    NBSEventTraceEngine.onClickEventExit();
  }
}
