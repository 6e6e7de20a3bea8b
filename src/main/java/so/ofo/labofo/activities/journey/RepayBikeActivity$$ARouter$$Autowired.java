/*
 * Fills a RepayBikeActivity from its launch intent. The "scan_type" extra goes to scanType, or
 * null if absent. The "remain_time" extra goes to remainTime, and when that extra is missing the
 * field keeps the value it already held, because that value is passed as the default.
 */
package so.ofo.labofo.activities.journey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RepayBikeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RepayBikeActivity substitute = (RepayBikeActivity)target;
    substitute.scanType = substitute.getIntent().getStringExtra("scan_type");
    substitute.remainTime = substitute.getIntent().getIntExtra("remain_time", substitute.remainTime);
  }
}
