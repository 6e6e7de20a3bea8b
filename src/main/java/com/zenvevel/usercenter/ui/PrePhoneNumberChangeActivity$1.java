package com.zenvevel.usercenter.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.route.OfoRouter;

@NBSInstrumented
class PrePhoneNumberChangeActivity$1
  implements View.OnClickListener
{
  final PrePhoneNumberChangeActivity activity;

  PrePhoneNumberChangeActivity$1(PrePhoneNumberChangeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Reads mOldPhone at click time, not at construction. The phone-input screen receives whatever
    // value the activity holds then.
    OfoRouter.getInstance().route("phone-input").withString("extra_old_phone", activity.mOldPhone).navigate();
    NBSEventTraceEngine.onClickEventExit();
  }
}
