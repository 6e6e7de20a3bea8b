/*
 * Injects ZhiMaXYActivity's source field from the "contentid" string extra of its intent; when
 * that extra is missing, source is set to null. Each inject call also looks up the
 * SerializationService through ARouter and stores it in a field.
 */
package so.ofo.labofo.activities.wallet;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ZhiMaXYActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ZhiMaXYActivity substitute = (ZhiMaXYActivity)target;
    substitute.source = substitute.getIntent().getStringExtra("contentid");
  }

  private SerializationService serializationService;
}
