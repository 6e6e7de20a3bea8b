package com.zenvevel.usercenter.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.route.OfoRouter;

/**
 * Click listener that holds both numbers so the SMS code screen receives them.
 */
@NBSInstrumented
class ChangeNumButRegisteredActivity$1
  implements View.OnClickListener
{
  final ChangeNumButRegisteredActivity activity;
  final String phone;
  final String oldPhone;

  ChangeNumButRegisteredActivity$1(ChangeNumButRegisteredActivity activity, String phone, String oldPhone)
  {
    this.activity = activity;
    this.phone = phone;
    this.oldPhone = oldPhone;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Passes the new and old phone, check_phone_step 1 and extra_remain_time 60 as they stand.
    OfoRouter.getInstance().route("smscode-input").withString("extra_phone", phone).withString("extra_old_phone", oldPhone).withInt("check_phone_step", 1).withInt("extra_remain_time", 60).navigate();
    NBSEventTraceEngine.onClickEventExit();
  }
}
