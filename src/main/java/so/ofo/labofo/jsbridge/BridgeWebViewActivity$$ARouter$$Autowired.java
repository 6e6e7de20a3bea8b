/*
 * Copies the "url" and "title" string extras of the launching Intent into the matching fields of a
 * BridgeWebViewActivity whenever ARouter's inject is called for it.
 */
package so.ofo.labofo.jsbridge;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BridgeWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BridgeWebViewActivity substitute = (BridgeWebViewActivity)target;
    // getStringExtra gives null for an absent extra, which the activity treats as empty.
    substitute.sourceUrl = substitute.getIntent().getStringExtra("url");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}
