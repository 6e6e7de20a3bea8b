/*
 * Fills an OperatingAreaActivity from its launch intent. "extra_order_num" goes to orderNum and
 * "fenceClass" goes to fenceClass. A missing extra sets the field to null, and the target must be
 * an OperatingAreaActivity.
 */
package so.ofo.labofo.activities.journey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OperatingAreaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OperatingAreaActivity substitute = (OperatingAreaActivity)target;
    substitute.orderNum = substitute.getIntent().getStringExtra("extra_order_num");
    substitute.fenceClass = substitute.getIntent().getStringExtra("fenceClass");
  }
}
