/*
 * Copies the "title", "url" and "scan_type" string extras from a StopRulesWebActivity's launching
 * Intent into its mTitle, mUrl and scanType fields when ARouter injects it.
 */
package so.ofo.labofo.activities.wallet;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StopRulesWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is given any object other than a
    // StopRulesWebActivity.
    StopRulesWebActivity substitute = (StopRulesWebActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.scanType = substitute.getIntent().getStringExtra("scan_type");
  }
}
