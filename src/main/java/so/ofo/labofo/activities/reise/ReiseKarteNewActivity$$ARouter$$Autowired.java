/*
 * Fills a trip-detail activity's orderId field from the launching intent's "id" string extra;
 * inject also looks up the router's serialization service, which this class only stores.
 */
package so.ofo.labofo.activities.reise;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReiseKarteNewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReiseKarteNewActivity substitute = (ReiseKarteNewActivity)target;
    substitute.orderId = substitute.getIntent().getStringExtra("id");
  }
}
