/*
 * Fills a ParkingAreaActivity from its launch intent: the order number and fence class strings,
 * the Parcelable point stored under "POI_LATLON", and the point label from "EXTRA_POI_TEXT". Any
 * missing extra sets its field to null, and the target must be a ParkingAreaActivity.
 */
package so.ofo.labofo.activities.journey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ParkingAreaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ParkingAreaActivity substitute = (ParkingAreaActivity)target;
    substitute.orderNum = substitute.getIntent().getStringExtra("extra_order_num");
    substitute.fenceClass = substitute.getIntent().getStringExtra("fenceClass");
    substitute.mLatLonPoint = substitute.getIntent().getParcelableExtra("POI_LATLON");
    substitute.mPoiText = substitute.getIntent().getStringExtra("EXTRA_POI_TEXT");
  }
}
