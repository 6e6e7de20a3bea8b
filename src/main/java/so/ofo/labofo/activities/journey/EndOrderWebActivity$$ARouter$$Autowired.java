/*
 * Copies intent extras into an EndOrderWebActivity. The "title" extra goes to mTitle and "url"
 * goes to mUrl. An absent extra leaves the field null, and passing any other target type throws
 * ClassCastException.
 */
package so.ofo.labofo.activities.journey;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EndOrderWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EndOrderWebActivity substitute = (EndOrderWebActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
  }
}
