/*
 * Fills a CommonWebViewActivity's fields from its launching intent: title and url as strings, and
 * immersive, hideAppbar and landscape as booleans. Missing boolean extras leave each field at its
 * current value, while missing string extras set the field to null.
 */
package com.zenvevel.pandora.activities.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    CommonWebViewActivity substitute = (CommonWebViewActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.immersive = substitute.getIntent().getBooleanExtra("immersive", substitute.immersive);
    // Read from the hyphenated key "hide-appbar", which differs from the field name.
    substitute.hideAppbar = substitute.getIntent().getBooleanExtra("hide-appbar", substitute.hideAppbar);
    substitute.landscape = substitute.getIntent().getBooleanExtra("landscape", substitute.landscape);
  }
}
