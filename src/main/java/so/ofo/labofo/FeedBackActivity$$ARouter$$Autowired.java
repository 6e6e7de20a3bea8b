/*
 * ARouter injector that fills a FeedBackActivity from its launching intent; inject casts the
 * target, so any other type throws ClassCastException.
 */
package so.ofo.labofo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedBackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedBackActivity substitute = (FeedBackActivity)target;
    // Copies the "url" and "image_path" string extras into mUrl and mImagePath; a missing extra
    // leaves its field null.
    substitute.mUrl = substitute.getIntent().getStringExtra("url");substitute.mImagePath = substitute.getIntent().getStringExtra("image_path");
  }
}
