/*
 * Click handler that opens the SMS-code input route for a phone number change. It passes the new
 * and old numbers, a check_phone_step of 1 and a remaining-time extra of 60. The tracing enter and
 * exit calls bracket the navigation.
 */
package so.ofo.labofo.activities.profile;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.ui.ChangeNumButRegisteredActivity;

@NBSInstrumented
public class SmsCodeClickListener implements View.OnClickListener {
  final ChangeNumButRegisteredActivity activity;
  final String phone, oldPhone;

  public SmsCodeClickListener(ChangeNumButRegisteredActivity activity, String phone, String oldPhone) {
    this.activity = activity;
    this.phone = phone;
    this.oldPhone = oldPhone;
  }

  @Override
  public void onClick(View v) {
    // Pairs with onClickEventExit at the end of this method.
    NBSEventTraceEngine.onClickEventEnter(v, this);
    OfoRouter.getInstance()
        .route("smscode-input")
        .withString("extra_phone", phone)
        .withString("extra_old_phone", oldPhone)
        .withInt("check_phone_step", 1)
        .withInt("extra_remain_time", 60)
        .navigate();
    NBSEventTraceEngine.onClickEventExit();
  }
}
