/*
 * Fills WalletWebActivity's mUrl from the "url" string extra of its launching Intent when ARouter
 * injects the activity; a missing extra leaves mUrl null.
 */
package so.ofo.labofo.activities.wallet;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WalletWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WalletWebActivity substitute = (WalletWebActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
  }
}
